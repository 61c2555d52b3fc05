/*
 * Sends the app's HTTP requests and hands the results to ApiResponse callbacks. get, post and
 * upload each queue a Runnable on one shared pool of ten threads and open an HttpURLConnection. A
 * bad status becomes an ApiError: 400 and above for get and post, anything but 200 for upload. A
 * JSON body is then checked for an "error" key before a JSONObject or JSONArray is delivered, and
 * post hands over a non-JSON body as raw bytes. The callbacks therefore run on a pool thread, not
 * on the caller's thread. sendUserData takes another route: it builds a user-config body and posts
 * it through an AsyncTask and the static postStringFromURL, with no callback.
 */
package de.i42.notfallapp2.core.api;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.event.ApiProgressEvent;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.helper.StringUtil;

/**
 * Each instance owns its own executor, so requests made through different instances do not share a
 * queue or the ten-thread limit.
 */
public class Api implements ApiInterface {

    /**
     * main executor, queues and executes all requests
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);


    /**
     * Posts the user's profile to the configured data URL and returns at once, without handing the
     * response back to the caller. The profile is nested as data.config[0] = {key: "user", value:
     * {...}}. The envelope adds two timestamps and two fixed version strings, and its field names
     * come from string resources.
     */
    public void sendUserData(Context context, String ekvnr, String phone, String firstName, String lastName, String email, String birthday) {

        Config config = DefaultConfig.getInstance(context);
        // Falls back to an empty string when no customer id is stored, so the customer header is
        // still sent, just empty.
        String customerId = Preferences.get(config.getPrefCustomerKey(), "", context);
        String deviceId = config.getDeviceId();
        String headerCustomer = context.getResources().getString(R.string.request_header_customer);
        String headerDevice = context.getResources().getString(R.string.request_header_device);
        Resources r = context.getResources();

        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject userConfig = new JSONObject();
        JSONArray configsArray = new JSONArray();

        // A JSONException is only printed, and the request still goes out with whatever had been
        // put before the failure.
        try {
            user.put(r.getString(R.string.request_user_phone), phone);
            user.put(r.getString(R.string.request_user_first_name), firstName);
            user.put(r.getString(R.string.request_user_last_name), lastName);
            user.put(r.getString(R.string.request_user_email), email);
            user.put(r.getString(R.string.request_user_birthday), birthday);
            user.put(r.getString(R.string.request_user_ekvnr), ekvnr);

            // wrap user in config.user
            userConfig.put("key", "user");
            userConfig.put("value", user);


            configsArray.put(userConfig);
            data.put("config", configsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject requestBodyMainData = new JSONObject();
        // Unix time in whole seconds, sent as a string: 12345678 ms becomes "12345".
        String appTimestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        try {
            // This method sends the api timestamp as 0 and the two version fields as fixed
            // strings.
            requestBodyMainData.put(r.getString(R.string.request_api_timestamp), 0L);
            requestBodyMainData.put(r.getString(R.string.request_app_timestamp), appTimestamp);
            requestBodyMainData.put(r.getString(R.string.request_data), data);
            requestBodyMainData.put(r.getString(R.string.request_api_response), "0.0.0");
            requestBodyMainData.put(r.getString(R.string.request_api_request), "1.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlDataLive = config.getUrlData();
        Map<String, String> headerData = new HashMap<>();
        headerData.put("Content-Type", "application/json");
        // The names of the customer and device headers also come from string resources.
        headerData.put(headerCustomer, customerId);
        headerData.put(headerDevice, deviceId);

        // Runs on AsyncTask's own executor, not on this class's thread pool. The URL and the
        // header map are passed by position and read back by index in doInBackground.
        PostRequestTask postRequest = new PostRequestTask(context, requestBodyMainData);
        postRequest.execute(urlDataLive, headerData);

    }

    /**
     * AsyncTask that posts one prebuilt JSON body in the background through postStringFromURL.
     */
    private class PostRequestTask extends AsyncTask<Object, Void, String> {

        Context mContext;
        Config mConfig;
        JSONObject mJsonObject;

        public PostRequestTask(Context context, JSONObject jsonObject) {
            this.mContext = context;
            this.mJsonObject = jsonObject;
            this.mConfig = DefaultConfig.getInstance(mContext);
        }

        @Override
        protected String doInBackground(Object... objects) {
            // objects[0] must be the URL String and objects[1] a Map<String, String> of headers.
            // These casts sit outside the try, so a wrong argument throws out of doInBackground
            // instead of yielding "".
            String urlString = (String) objects[0];
            String jsonString = mJsonObject.toString();
            Map<String, String> headers = (Map<String, String>) objects[1];
            String response;
            try {
                // postStringFromURL already turns its own failures into "", so a failure gives an
                // empty response string on either path.
                response = postStringFromURL(urlString, jsonString, headers);
            } catch (Exception e) {
                Log.e("ApiLog","PostRequestTask Exception: "+e.getMessage());
                e.printStackTrace();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Sends a GET and delivers the parsed JSON to callbackResponse on a pool thread. The request
     * is only sent when getResponseCode is called, after all headers have been added.
     */
    @Override
    public void get(final ApiGetRequest request, final ApiResponse callbackResponse) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL string and the parameter string are joined with nothing between
                    // them.
                    String urlStr = request.getUrlString() + request.buildParameters();

                    // A malformed URL throws MalformedURLException, which is an IOException, so it
                    // also reaches onError through the catch below.
                    URL url = new URL(urlStr);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);

                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        urlConnection.addRequestProperty(header.getKey(), header.getValue());
                    }

                    // Response Code
                    // 1xx: Informational
                    // 2xx: Success
                    // 3xx: Redirection
                    // 4xx: Client Error
                    // 5xx: Server Error
                    int responseCode = urlConnection.getResponseCode();
                    // Only 4xx and 5xx are rejected here, and 1xx to 3xx go on to the body. For
                    // example, 404 gives ApiError("Expected response code 200, but found 404",
                    // 404).
                    if (responseCode >= 400) {
                        String msg = "Expected response code 200, but found " + responseCode;
                        callbackResponse.onError(new ApiError(msg, responseCode));
                        return;
                    }

                    // Even with a 2xx status the body may carry an "error" key. That case is
                    // reported through onError instead of onSuccess.
                    String responseString = getResponseStringFromConnection(urlConnection);
                    ApiError error = getApiErrorFromResponseString(responseString);
                    if (error != null) {
                        callbackResponse.onError(error);
                        return;
                    }

                    // Check if responseString is JSONArray or JSONObject.
                    if (new JSONTokener(responseString).nextValue() instanceof JSONArray) {
                        // if JSONArray convert it to a JSONArray
                        JSONArray responseJSONArray = new JSONArray(responseString);
                        callbackResponse.onSuccess(responseJSONArray);
                    } else {
                        // For simple JSON return a JSONObject
                        JSONObject responseJSON = new JSONObject(responseString);
                        callbackResponse.onSuccess(responseJSON);
                    }

                } catch (IOException | JSONException e) {
                    // Network and parse failures, including a body that is not JSON, reach the
                    // callback as the raw exception rather than as an ApiError.
                    Log.d("ApiLog", e.getLocalizedMessage() + ": ");
                    e.printStackTrace();
                    callbackResponse.onError(e);
                }
            }
        });
    }

    /**
     * Posts request.getJsonBody() and delivers the result on a pool thread. Unlike get, a response
     * whose Content-Type is not JSON is handed over as raw bytes, without the error-key check.
     */
    @Override
    public void post(final ApiPostRequest request, final ApiResponse callbackResponse) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    String parametersString = request.getJsonBody();
                    URL url = new URL(request.getUrlString());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // setDoOutput and the request method must be set before getOutputStream opens
                    // the connection.
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestMethod("POST");
                    // Asking for identity encoding stops HttpURLConnection from transparently
                    // requesting gzip, so the bytes read later are the body as the server sent it.
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");
                    // The length must match the bytes written below. It is counted with the
                    // platform default charset and the body is written as UTF-8, and the two agree
                    // when the default is UTF-8, as on Android.
                    urlConnection.setRequestProperty("Content-Length", "" + parametersString.getBytes().length);



                    String reqLog = "";
                    reqLog+=" \nREQUEST: ----------------------------------------------\n";
                    reqLog+="POST "+url+"\n";

                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        urlConnection.addRequestProperty(header.getKey(), header.getValue());

                        reqLog+=header.getKey()+": "+header.getValue()+"\n";
                    }

                    // Getting the output stream opens the connection, so every header must be
                    // added before this point.
                    OutputStream out = urlConnection.getOutputStream();
                    out.write(parametersString.getBytes(StandardCharsets.UTF_8));

                    reqLog+="\n\n";
                    reqLog+=parametersString+"\n";
                    out.flush();
                    out.close();
                    reqLog+="-------------------------------------------------------\n";


                    // Response Code
                    // 1xx: Informational
                    // 2xx: Success
                    // 3xx: Redirection
                    // 4xx: Client Error
                    // 5xx: Server Error
                    int responseCode = urlConnection.getResponseCode();
                    // Same rule as in get: only 4xx and 5xx fail here, with the status as the
                    // error code.
                    if (responseCode >= 400) {
                        String msg = "Expected response code 200, but found " + responseCode;
                        callbackResponse.onError(new ApiError(msg, responseCode));
                        return;
                    }

                    byte[] responseBytes = null;
                    String responseString = null;

                    // The whole body is read into memory once and decoded as UTF-8, so the same
                    // data can be delivered either as bytes or as JSON text. A failing read goes
                    // straight to onError and ends the request.
                    try {
                        responseBytes = getBytesFromConnection(urlConnection);
                        responseString = new String(responseBytes, StandardCharsets.UTF_8);
                    } catch (IOException e) {
                        callbackResponse.onError(e);
                        return;
                    }


                    String resLog = "";
                    resLog+=" \nRESPONSE: ----------------------------------------------\n";
                    resLog+=url+"\n";

                    Map<String, List<String>> hdrs = urlConnection.getHeaderFields();
                    Set<String> hdrKeys = hdrs.keySet();


                    for (String k : hdrKeys) {
                        if (k != null && k.startsWith("X-Android")) {
                            continue;
                        }
                        List<String> headerValues = hdrs.get(k);
                        String result = (k == null) ? "" : (k + ": ");
                        result += (" " + StringUtil.join(headerValues, ":"));

                        resLog+=result+"\n";
                    }

                    resLog+="\n\n";
                    resLog +=responseString+"\n";
                    resLog+="-------------------------------------------------------\n";


                    // check if response is binary or json.
                    // A charset parameter may follow the type; a missing header counts as binary.
                    String contentType = urlConnection.getHeaderField("Content-Type");
                    // For example, "application/json; charset=utf-8" goes on to JSON parsing.
                    // "application/pdf" goes to onSuccess(byte[]), and so does "Application/JSON"
                    // because the match is case-sensitive.
                    if (contentType == null || !contentType.startsWith("application/json")) {
                        callbackResponse.onSuccess(responseBytes);
                        return;
                    }


                    // The error check runs only on JSON responses, after the binary branch has
                    // returned.
                    ApiError error = getApiErrorFromResponseString(responseString);
                    if (error != null) {
                        callbackResponse.onError(error);
                        return;
                    }

                    // Check if responseString is JSONArray or JSONObject.
                    if (new JSONTokener(responseString).nextValue() instanceof JSONArray) {
                        // if JSONArray convert it to a JSONArray
                        JSONArray responseJSONArray = new JSONArray(responseString);
                        callbackResponse.onSuccess(responseJSONArray);
                    } else {
                        // For simple JSON return a JSONObject
                        JSONObject responseJSON = new JSONObject(responseString);
                        callbackResponse.onSuccess(responseJSON);
                    }
                } catch (IOException | JSONException e) {
                    Log.d("ApiLog", e.getLocalizedMessage() + ": ");
                    e.printStackTrace();
                    callbackResponse.onError(e);
                }
            }
        });
    }

    /**
     * Sends a multipart/form-data POST: all text parameters first, then each file in order. An
     * ApiProgressEvent is posted on the default EventBus from the pool thread after every chunk
     * read from a file.
     */
    @Override
    public void upload(final ApiUploadPostRequest request, final ApiResponse callbackResponse) {
        // Uses execute rather than submit as get and post do, so an exception escaping run reaches
        // the thread's uncaught-exception handler.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Calculate boundary for multipart request
                String boundary = Long.toHexString(System.currentTimeMillis()); // Just generate some unique random value.

                try {
                    URL url = new URL(request.getUrlString());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");
                    // The boundary is the current time in hex, so 255 ms gives "ff". The server
                    // splits the body on it, so it must not appear inside any part.
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);


                    // A non-positive chunk length makes HttpURLConnection use its default chunk
                    // size. Chunked mode streams the body instead of buffering all of it to
                    // compute a Content-Length, which matters for large files.
                    urlConnection.setChunkedStreamingMode(-1);

                    for (Map.Entry<String, String> header: request.getHeaders().entrySet()) {
                        urlConnection.addRequestProperty(header.getKey(),header.getValue());
                    }

                    OutputStream out = urlConnection.getOutputStream();
                    // The writer autoflushes only on println, printf and format, not on append, so
                    // each text part ends with an explicit flush. This keeps text written through
                    // the writer and file bytes written straight to out in the right order.
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);

                    // Fetch parameters and files
                    Map<String, String> parameters = request.getParameters();

                    //Multi Part Form Data
                    for (Map.Entry<String, String> entry: parameters.entrySet()) {
                        // Each text part is a boundary line, a Content-Disposition naming the key,
                        // a blank line, the value and CRLF. Keys and values are written as they
                        // are, without escaping quotes or line breaks.
                        writer.append("--" + boundary).append("\r\n");
                        writer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append("\r\n");
                        writer.append("\r\n").append(entry.getValue()).append("\r\n").flush();
                    }

                    String[] filePaths = request.getFilePaths();

                    //Fileupload
                    long progress=0;
                    long filesSizeSum=0;
                    long filesSizeBuffer=0;

                    // The first pass sums file sizes for the overall progress total, and a missing
                    // file adds nothing here. The second pass then fails on FileInputStream with
                    // FileNotFoundException, which ends the upload through onError.
                    for (String filePath : filePaths) {
                        File uploadFile = new File(filePath);
                        if(uploadFile.exists()) {
                            filesSizeSum = filesSizeSum+uploadFile.length();
                        }
                    }

                    for (String filePath : filePaths) {
                        File uploadFile = new File(filePath);
                        writer.append("--" + boundary).append("\r\n");
                        // The form field name is the file's base name without its extension, so
                        // /x/report.pdf gives name "report" and filename "report.pdf".
                        writer.append("Content-Disposition: form-data; name=\"" + FilenameUtils.getBaseName(filePath) + "\"; filename=\"" + uploadFile.getName() + "\"").append("\r\n");
                        // Files ending in .json are declared as text/plain. The extension test is
                        // case-sensitive, so "data.JSON" goes through the guess below instead.
                        if (FilenameUtils.getExtension(filePath).equals("json")) {
                            writer.append("Content-Type: text/plain").append("\r\n");
                        } else {
                            // guessContentTypeFromName returns null for names it does not
                            // recognise, hence the octet-stream fallback.
                            String contentType = URLConnection.guessContentTypeFromName(uploadFile.getName());
                            writer.append("Content-Type: " + (contentType != null ? contentType : "application/octet-stream")).append("\r\n");
                        }
                        // This flush must come before the raw file bytes go to out, or the part
                        // headers would land after the file data.
                        writer.append("\r\n").flush();

                        FileInputStream inputStream = new FileInputStream(uploadFile);

                        // progress counts bytes of the current file only, while filesSizeBuffer
                        // holds the total size of the files already sent.
                        progress = 0;
                        int bytesRead;
                        byte[] data = new byte[10*1024];
                        try {
                            while ((bytesRead = inputStream.read(data)) != -1) {
                                out.write(data, 0, bytesRead);
                                progress += bytesRead;
                                // Example with files of 30720 and 20480 bytes: after the first
                                // 10240-byte chunk of the second file, the event carries 10240 of
                                // 20480 for that file and 30720+10240 = 40960 of 51200 overall.
                                EventBus.getDefault().post(new ApiProgressEvent(progress,uploadFile.length(),filesSizeBuffer+progress,filesSizeSum));
                                Log.d("TAG", "Progress: " + progress + " of " + uploadFile.length());
                            }
                        } finally {
                            inputStream.close();
                        }

                        // Added after the file is fully written, so the next file's overall figure
                        // starts where this one ended.
                        filesSizeBuffer = filesSizeBuffer + uploadFile.length();


                        out.flush();

                        // CRLF that closes the file part, written after out.flush so it follows
                        // the last file bytes.
                        writer.append("\r\n").flush();
                    }

                    // End of multipart/form-data.
                    writer.append("--" + boundary + "--").append("\r\n").flush();
                    // Request is lazily fired whenever you need to obtain information about response.
                    int responseCode = urlConnection.getResponseCode();

                    // Stricter than get and post: any status but 200, including 201 or 204, is an
                    // error, with the server's reason phrase as the message.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        callbackResponse.onError(new ApiError(urlConnection.getResponseMessage(), responseCode));
                        return;
                    }

                    String responseString = getResponseStringFromConnection(urlConnection);
                    ApiError error = getApiErrorFromResponseString(responseString);
                    if (error != null) {
                        callbackResponse.onError(error);
                        return;
                    }

                    // Check if responseString is JSONArray or JSONObject.
                    if (new JSONTokener(responseString).nextValue() instanceof JSONArray) {
                        // if JSONArray convert it to a JSONArray
                        JSONArray responseJSONArray = new JSONArray(responseString);
                        callbackResponse.onSuccess(responseJSONArray);
                    } else {
                        // For simple JSON return a JSONObject
                        JSONObject responseJSON = new JSONObject(responseString);
                        callbackResponse.onSuccess(responseJSON);
                    }
                } catch (IOException | NullPointerException | JSONException e) {
                    // NullPointerException is caught too, for example when getParameters or
                    // getFilePaths returns null. Every failure reaches onError as the raw
                    // exception.
                    e.printStackTrace();
                    callbackResponse.onError(e);
                }

            }
        });
    }

    /**
     * Gets the response string from an urlConnection.
     *
     * @param urlConnection The current urlConnection instance.
     * @return String The response string.
     * @throws IOException If reading the response fails.
     */
    private String getResponseStringFromConnection(URLConnection urlConnection) throws IOException {
        // getInputStream throws IOException for error statuses, which the callers reject before
        // calling this. The reader decodes with the platform default charset.
        InputStream restream = urlConnection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(restream));
        StringBuilder castedResponse = new StringBuilder();
        int chunkSize = 1024;

        try {
            char[] mybuffer = new char[chunkSize];
            int read;
            // Reads up to 1024 chars at a time and appends only the count actually read, until end
            // of stream.
            while ((read = reader.read(mybuffer, 0, mybuffer.length)) != -1) {
                castedResponse.append(mybuffer, 0, read);
            }
        } catch (EOFException e) {
            // tolerate one specific truncated-response EOF, rethrow all others
            if (!("\\n not found: size=1 content=0d...".equals(e.getMessage()))) {
                throw e;
            }
        } finally {
            reader.close();
        }

        if (restream != null) {
            restream.close();
        }

        return castedResponse.toString();
    }

    /**
     * Gets the response raw bytes from an urlConnection.
     *
     * @param urlConnection The current urlConnection instance.
     * @return byte[] The response as a raw byte array.
     * @throws IOException If reading the response fails.
     */
    private byte[] getBytesFromConnection(URLConnection urlConnection) throws IOException {
        urlConnection.getContentLength();

        InputStream is = urlConnection.getInputStream();

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int real_size_of_chunk;
        int chunkSize = 1024;
        byte[] byteChunk = new byte[chunkSize];

        // Reads the whole body into memory in chunks of up to 1024 bytes. A 2500-byte body can
        // arrive as reads of 1024, 1024 and 452 before -1.
        while ((real_size_of_chunk = is.read(byteChunk, 0, byteChunk.length)) != -1) {
            buffer.write(byteChunk, 0, real_size_of_chunk);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    /**
     * Parses the response error.
     *
     * @param response The response string.
     * @return ApiError The parsed error. Null if no error was found.
     * @throws JSONException
     */
    private ApiError getApiErrorFromResponseString(String response) throws JSONException {
        // Returns null for a JSON array, for an object without an "error" key, and for one whose
        // "error" is neither an object nor a string, such as {"error": 5}. Text that is not JSON
        // at all throws JSONException.
        ApiError error = null;
        // Check if responseString is JSON and thus contains an error.
        if (new JSONTokener(response).nextValue() instanceof JSONObject) {
            JSONObject responseJSON = new JSONObject(response);

            // If the response JSON has an error key.
            String key = "error";
            if (responseJSON.has(key)) {
                // Case 1: error is JSONObject.
                if (responseJSON.get(key) instanceof JSONObject) {
                    JSONObject errorJSON = responseJSON.getJSONObject(key);
                    // Missing fields default to an empty message and code 0, so
                    // {"error":{"msg":"x"}} gives ApiError("x", 0).
                    String msg = errorJSON.has("msg") ? errorJSON.getString("msg") : "";
                    Integer code = errorJSON.has("code") ? errorJSON.getInt("code") : 0;
                    error = new ApiError(msg, code);

                }
                // Case 2: error is string.
                else if (responseJSON.get(key) instanceof String) {

                    // Set error code.
                    int code = 500;
                    // A string error maps to 500 unless it starts with "Unregistered account",
                    // which maps to 401. So {"error":"timeout"} gives code 500.
                    String msg = responseJSON.getString("error");
                    // If error is user account error
                    if (msg.startsWith("Unregistered account")) {
                        code = 401;
                    }
                    error = new ApiError(msg, code);
                }
            }
        }

        return error;
    }

    /**
     * Serialize a map of parameters.
     * Parameters ({@code Map<String, String>}) are non-null Map objects.
     * <p>
     * foo: 0, bar: 1 -> foo=0&bar=1
     * </p>
     *
     * @param parameterMap The parameters to serialize.
     * @return The serialized parameter string.
     */
    private String serializeMap(Map<String, String> parameterMap) {
        // Keys and values are joined without URL encoding, in the map's iteration order. An empty
        // map yields an empty string.
        String[] serializedStringArray = new String[parameterMap.size()];
        int i = 0;
        for (Map.Entry entry : parameterMap.entrySet()) {
            serializedStringArray[i] = entry.getKey() + "=" + entry.getValue();
            i++;
        }

        return TextUtils.join("&", serializedStringArray);
    }


    /**
     * Blocking POST used by PostRequestTask, so it must not run on the main thread. No
     * Content-Type is set here, so callers pass it in the header map. Every failure is logged and
     * returns "", so an empty result does not tell an empty body from an error.
     */
    public static String postStringFromURL(final String _urlLink, final String _parameters, Map<String, String> _headers)
            throws UnsupportedEncodingException {
        BufferedReader reader = null;
        try {
            URL url = new URL(_urlLink);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            for (Map.Entry<String, String> header : _headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }

            OutputStream out = connection.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(out);

            // The body is encoded with the platform default charset of OutputStreamWriter.
            osw.write(_parameters);
            // Flushing sends the body, and the following getInputStream call completes the
            // request.
            osw.flush();

            //Get Response
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                // Each line is ended with "\n" again, so "a\r\nb" comes back as "a\nb\n".
                sb.append(line + "\n");
            }

            return sb.toString();
        } catch (Exception e) {
            Log.e("ApiLog","postStringFromURL Exception: "+ e);
        } finally {
            // If the failure came before reader was assigned, reader is null and this close throws
            // as well. That exception is logged and "" is still returned.
            try {
                reader.close();
            } catch (Exception ex) {
                Log.e("ApiLog","postStringFromURL finally Exception: "+ ex);
            }
        }
        return "";
    }

    /**
     * Holds shared JSON key constants, where DATA names the "data" field.
     */
    public static final class Keys {
        public static final String DATA = "data";
    }
}
