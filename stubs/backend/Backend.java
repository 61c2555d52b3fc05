/*
 * Backend stand-in: NOT the real server. A small HTTP server (JDK com.sun.net.httpserver only) on
 * 127.0.0.1 that answers the app's requests with in-memory state and the seed data in the JSON
 * files beside this file. The app's config_* URLs point at it (default port 8642).
 *
 *   java stubs/backend/Backend.java            (from the project root; port: -Dbackend.port or
 *                                               BACKEND_PORT, seed folder: -Dbackend.dir)
 *   Backend.start() / Backend.stop()           (in-process, as the tests and the start use it)
 *
 * Each part of the app registers its endpoints in its own section below.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    static HttpServer server;
    /** Paths registered by the sections, each once. */
    static final Set<String> paths = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on " + baseUrl());
    }

    public static int port() {
        String port = System.getProperty("backend.port", System.getenv("BACKEND_PORT"));
        return port == null || port.isEmpty() ? 8642 : Integer.parseInt(port);
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Folder of the seed files. */
    static Path dir() {
        return Paths.get(System.getProperty("backend.dir", "stubs/backend"));
    }

    /**
     * Starts the server once; later calls while it runs do nothing. While another process holds
     * the port (e.g. another test run), it waits for it up to ten minutes.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        long giveUp = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
        server.setExecutor(Executors.newCachedThreadPool());
        paths.clear();
        try {
            core(server);
            startPart(server);
            push(server);
            home(server);
            documents(server);
            consulting(server);
            tracking(server);
        } catch (RuntimeException e) {
            // only a started server frees its port on stop
            server.start();
            stop();
            throw e;
        }
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // =============================================================================================
    // JSON and HTTP helpers (objects are Map<String,Object>, arrays List<Object>, numbers Long or
    // Double)
    // =============================================================================================

    public static Object parse(String json) {
        return new JsonReader(json).readValue();
    }

    public static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    /** An ordered object from key/value pairs: obj("a", 1, "b", "x"). */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    public static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** A seed file beside this file, parsed. */
    public static Object seed(String fileName) {
        try {
            return parse(new String(Files.readAllBytes(dir().resolve(fileName)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + fileName + " missing in " + dir().toAbsolutePath(), e);
        }
    }

    public static byte[] bodyBytes(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The request body as a JSON object; an empty body gives an empty object. */
    public static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = new String(bodyBytes(ex), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new LinkedHashMap<>() : map(parse(text));
    }

    public static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** The query string as a map (decoded). */
    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Seconds since the epoch, as the app's apiTimestamp. */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static void send(HttpExchange ex, int status, Object body) throws IOException {
        sendBytes(ex, status, "application/json", json(body).getBytes(StandardCharsets.UTF_8));
    }

    public static void sendBytes(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An API error the app's Api reads from a 200 reply: {"error":{"code":..,"msg":..}}. */
    public static void sendApiError(HttpExchange ex, int code, String msg) throws IOException {
        send(ex, 200, obj("error", obj("code", code, "msg", msg)));
    }

    public interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    /** Registers a context whose failures answer 500 with the message. A path can be registered once. */
    public static void route(HttpServer server, String path, Handler handler) {
        if (!paths.add(path)) {
            throw new IllegalStateException("backend path registered twice: " + path);
        }
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, obj("error", obj("code", 500, "msg", String.valueOf(e))));
            } finally {
                ex.close();
            }
        });
    }

    static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            sb.append(value);
        }
    }

    static class JsonReader {
        final String s;
        int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object readValue() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    skip();
                    String key = readString();
                    skip();
                    expect(':');
                    map.put(key, readValue());
                    skip();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return map;
                }
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(readValue());
                    skip();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return list;
                }
            } else if (c == '"') {
                return readString();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        String readString() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }
    }

    // =============================================================================================
    // core: authentication, data/config, ping/tracking, login, user data under the client URL,
    // logout
    // =============================================================================================

    /** Seed accounts (accounts.json) and customer groups by key (groups.json). */
    static final List<Object> accounts = new ArrayList<>();
    static final Map<String, Map<String, Object>> groups = new ConcurrentHashMap<>();
    /** Login token -> account. */
    public static final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    /** Device id -> key of the customer group it authenticated with. */
    public static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Device id -> config key ("user", ...) -> value, as the data endpoint stored it. */
    public static final Map<String, Map<String, Object>> configs = new ConcurrentHashMap<>();
    /** Device id -> customer id of its last ping, and the positions its pings reported. */
    public static final Map<String, String> pings = new ConcurrentHashMap<>();
    public static final Map<String, List<Object>> positions = new ConcurrentHashMap<>();

    /** Endpoints under a client URL (/clients/{client}{postfix}), called with the token's account. */
    public static final Map<String, ClientHandler> clientEndpoints = new ConcurrentHashMap<>();

    public interface ClientHandler {
        void handle(HttpExchange ex, Map<String, Object> account) throws Exception;
    }

    static void core(HttpServer server) {
        accounts.clear();
        accounts.addAll(list(seed("accounts.json")));
        groups.clear();
        for (Object group : list(seed("groups.json"))) {
            groups.put(str(map(group).get("key")), map(group));
        }
        tokens.clear();
        devices.clear();
        configs.clear();
        pings.clear();
        positions.clear();
        clientEndpoints.clear();

        route(server, "/api/auth", Backend::authenticate);
        route(server, "/api/data", Backend::data);
        route(server, "/api/tracking", Backend::ping);
        route(server, "/login", Backend::login);
        route(server, "/clients/", Backend::client);
        clientEndpoints.put("/userdata", Backend::userData);
        clientEndpoints.put("/logout", (ex, account) -> {
            tokens.remove(header(ex, "X-i42AccountToken"));
            send(ex, 200, obj("apiTimestamp", now(), "data", obj()));
        });
    }

    /**
     * The group key (the PIN the user data gave) registers the device with its group; without a
     * key only a registered device passes. Answers the group's numbers, links and tracking values.
     */
    static void authenticate(HttpExchange ex) throws IOException {
        Map<String, Object> request = body(ex);
        String device = str(request.get("device"));
        String key = str(map(request.get("parameter")).get("groupId"));
        if (device.isEmpty() || !"CUSTOMER_GROUP_KEY".equals(request.get("method"))) {
            sendApiError(ex, 400, "device and method CUSTOMER_GROUP_KEY required");
            return;
        }
        if (key.isEmpty()) {
            key = devices.getOrDefault(device, "");
        }
        if (key.isEmpty()) {
            // the app's Api maps this message to 401
            send(ex, 200, obj("error", "Unregistered account: unknown device " + device));
            return;
        }
        Map<String, Object> group = groups.get(key);
        if (group == null) {
            // 21: the app's wrong PIN code
            sendApiError(ex, 21, "wrong customer group key");
            return;
        }
        devices.put(device, key);
        Map<String, Object> reply = new LinkedHashMap<>(group);
        reply.remove("key");
        reply.put("apiTimestamp", now());
        send(ex, 200, reply);
    }

    /**
     * Stores each {key, value} of data.config for the device, which must be registered under the
     * customer it names. A body without config entries is only acknowledged.
     */
    static void data(HttpExchange ex) throws IOException {
        Map<String, Object> request = body(ex);
        List<Object> entries = list(map(request.get("data")).get("config"));
        if (!entries.isEmpty()) {
            String device = header(ex, "X-i42Device");
            Map<String, Object> group = groups.get(devices.getOrDefault(device, ""));
            if (group == null || !str(group.get("customer")).equals(header(ex, "X-i42Customer"))) {
                send(ex, 200, obj("error", "Unregistered account: device " + device + " of customer " + header(ex, "X-i42Customer")));
                return;
            }
            Map<String, Object> stored = configs.computeIfAbsent(device, d -> new ConcurrentHashMap<>());
            for (Object entry : entries) {
                stored.put(str(map(entry).get("key")), map(entry).get("value"));
            }
        }
        send(ex, 200, obj("apiTimestamp", now(), "data", obj()));
    }

    /** A ping: keeps the reported devices (positions) of the sending device. */
    static void ping(HttpExchange ex) throws IOException {
        String device = header(ex, "X-i42Device");
        if (device.isEmpty()) {
            send(ex, 400, obj("error", "X-i42Device header missing"));
            return;
        }
        List<Object> reported = list(map(body(ex).get("data")).get("device"));
        pings.put(device, header(ex, "X-i42Customer"));
        positions.computeIfAbsent(device, d -> Collections.synchronizedList(new ArrayList<>())).addAll(reported);
        send(ex, 200, obj("apiTimestamp", now(), "reset", false));
    }

    /** Checks user and password against the seed accounts and issues a token. */
    static void login(HttpExchange ex) throws IOException {
        Map<String, Object> data = map(body(ex).get("data"));
        for (Object entry : accounts) {
            Map<String, Object> account = map(entry);
            if (account.get("user").equals(data.get("user")) && account.get("password").equals(data.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                Object client = obj("name", account.get("client"), "url", baseUrl() + "/clients/" + account.get("client"));
                send(ex, 200, obj("apiTimestamp", now(), "data", obj("token", token, "clients", List.of(client))));
                return;
            }
        }
        send(ex, 401, obj("error", "wrong user or password"));
    }

    /** /clients/{client}{postfix}: the X-i42AccountToken must be a token of an account of the client. */
    static void client(HttpExchange ex) throws Exception {
        String rest = ex.getRequestURI().getPath().substring("/clients/".length());
        int slash = rest.indexOf('/');
        String client = slash < 0 ? rest : rest.substring(0, slash);
        ClientHandler handler = clientEndpoints.get(slash < 0 ? "" : rest.substring(slash));
        if (handler == null) {
            send(ex, 404, obj("error", "no such endpoint"));
            return;
        }
        Map<String, Object> account = tokens.get(header(ex, "X-i42AccountToken"));
        if (account == null || !client.equals(account.get("client"))) {
            send(ex, 401, obj("error", "invalid account token"));
            return;
        }
        handler.handle(ex, account);
    }

    /** The profile and PIN (the customer group key) of the token's account. */
    static void userData(HttpExchange ex, Map<String, Object> account) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"PIN", "firstname", "lastname", "birthday", "phone", "email", "ekvnr"}) {
            data.put(key, account.get(key));
        }
        send(ex, 200, obj("apiTimestamp", now(), "data", data));
    }

    // =============================================================================================
    // start
    // =============================================================================================

    /** The terms of use page the terms screen shows (terms_of_use_content). */
    static void startPart(HttpServer server) {
        page(server, "/terms", "terms.html");
    }

    /** A seed HTML page beside this file, served at the path. */
    static void page(HttpServer server, String path, String fileName) {
        route(server, path, ex -> sendPage(ex, fileName));
    }

    static void sendPage(HttpExchange ex, String fileName) throws IOException {
        sendBytes(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(dir().resolve(fileName)));
    }

    // =============================================================================================
    // push
    // =============================================================================================

    /** Push devices by device id: pushToken, appId, language, modules, countries, pushit, country. */
    public static final Map<String, Map<String, Object>> pushDevices = new ConcurrentHashMap<>();

    static void push(HttpServer server) {
        route(server, "/push/register", ex -> {
            Map<String, Object> body = body(ex);
            String deviceId = str(body.get("deviceId"));
            if (deviceId.isEmpty() || str(body.get("pushToken")).isEmpty()) {
                send(ex, 400, obj("error", obj("code", 400, "msg", "deviceId and pushToken required")));
                return;
            }
            Map<String, Object> device = new ConcurrentHashMap<>();
            device.put("pushToken", body.get("pushToken"));
            device.put("appId", str(body.get("appId")));
            device.put("language", str(body.get("language")));
            pushDevices.put(deviceId, device);
            storePushModules(device, body);
            send(ex, 200, obj("status", "registered"));
        });
        route(server, "/push/update", ex -> {
            Map<String, Object> body = body(ex);
            Map<String, Object> device = pushDevice(ex, body);
            if (device != null && !str(body.get("pushToken")).isEmpty()) {
                device.put("pushToken", body.get("pushToken"));
                send(ex, 200, obj("status", "updated"));
            }
        });
        route(server, "/push/settings", ex -> {
            Map<String, Object> body = body(ex);
            Map<String, Object> device = pushDevice(ex, body);
            if (device != null) {
                storePushModules(device, body);
                send(ex, 200, obj("status", "updated"));
            }
        });
        route(server, "/push/location", ex -> {
            Map<String, Object> body = body(ex);
            Map<String, Object> device = pushDevice(ex, body);
            if (device != null && !str(body.get("country")).isEmpty()) {
                device.put("country", str(body.get("country")));
                send(ex, 200, obj("status", "updated"));
            }
        });

        List<Object> countries = list(seed("countryinfo-countries.json"));
        List<Object> notes = list(seed("countryinfo-notes.json"));
        route(server, "/countryinfo/list", ex -> send(ex, 200, countries));
        route(server, "/countryinfo/note", ex -> send(ex, 200, notesOf(notes, body(ex).get("countryId"))));
        route(server, "/countryinfo/data", ex -> {
            Object countryId = body(ex).get("countryId");
            for (Object country : countries) {
                if (str(map(country).get("id")).equals(str(countryId))) {
                    send(ex, 200, obj("country", country, "notes", notesOf(notes, countryId)));
                    return;
                }
            }
            send(ex, 404, obj("error", obj("code", 404, "msg", "unknown country")));
        });
    }

    /** The registered device the body names; answers 404 and gives null for an unknown one. */
    static Map<String, Object> pushDevice(HttpExchange ex, Map<String, Object> body) throws IOException {
        Map<String, Object> device = pushDevices.get(str(body.get("deviceId")));
        if (device == null) {
            send(ex, 404, obj("error", obj("code", 404, "msg", "device not registered")));
        }
        return device;
    }

    /** Keeps the modules and, from their settings, the countries and the push flag. */
    static void storePushModules(Map<String, Object> device, Map<String, Object> body) {
        List<Object> modules = list(body.get("modules"));
        List<Object> countries = new ArrayList<>();
        boolean pushit = false;
        for (Object module : modules) {
            Map<String, Object> settings = map(map(module).get("settings"));
            countries.addAll(list(settings.get("countires")));
            pushit |= str(settings.get("pushit")).equals("1");
        }
        device.put("modules", modules);
        device.put("countries", countries);
        device.put("pushit", pushit);
    }

    static List<Object> notesOf(List<Object> notes, Object countryId) {
        List<Object> result = new ArrayList<>();
        for (Object note : notes) {
            if (str(map(note).get("countryId")).equals(str(countryId))) {
                result.add(note);
            }
        }
        return result;
    }

    // =============================================================================================
    // home
    // =============================================================================================

    /** The about and imprint pages of the "more" popup (url_about_app, url_about_us, url_imprint). */
    static void home(HttpServer server) {
        page(server, "/about/app", "about_app.html");
        page(server, "/about/us", "about_us.html");
        page(server, "/imprint", "imprint.html");
    }

    // =============================================================================================
    // documents
    // =============================================================================================

    /** Uploads of the document safe as received: each a map of part name to content (parameters and files). */
    public static final List<Map<String, byte[]>> documentUploads = Collections.synchronizedList(new ArrayList<>());

    static void documents(HttpServer server) {
        documentUploads.clear();
        clientEndpoints.put("/docsafe/choices", Backend::documentChoices);
        clientEndpoints.put("/docsafe/upload", Backend::documentUpload);
        route(server, "/userdocuments/import/", Backend::userDocuments);
    }

    /** The submit form's choices: the account's holder as insurant (id: insurance number) and the document types. */
    static void documentChoices(HttpExchange ex, Map<String, Object> account) throws IOException {
        Object insurant = obj("id", account.get("ekvnr"), "name", account.get("firstname") + " " + account.get("lastname"));
        send(ex, 200, obj("apiTimestamp", now(), "data", obj("insurantList", List.of(insurant), "typeList", seed("docsafe_types.json"))));
    }

    /** Keeps the parts of a multipart upload (the documents' zip files and data.json). */
    static void documentUpload(HttpExchange ex, Map<String, Object> account) throws IOException {
        String contentType = header(ex, "Content-Type");
        int boundary = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || boundary < 0) {
            send(ex, 400, obj("error", "multipart/form-data expected"));
            return;
        }
        byte[] body = bodyBytes(ex);
        byte[] delimiter = ("--" + contentType.substring(boundary + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"|name=\"([^\"]*)\"").matcher(headers);
            String partName = "";
            while (name.find()) {
                partName = name.group(1) != null ? name.group(1) : partName.isEmpty() ? name.group(2) : partName;
            }
            parts.put(partName, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
            start = next;
        }
        documentUploads.add(parts);
        send(ex, 200, obj("apiTimestamp", now(), "data", obj("received", new ArrayList<Object>(parts.keySet()))));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The user documents service: X-User-Token is the md5 of insurance number and email of a seed
     * account; login, document (the account's list from userdocuments.json) and doccontent (the
     * PDF of {"serverId":..}).
     */
    static void userDocuments(HttpExchange ex) throws Exception {
        Map<String, Object> account = null;
        for (Object entry : accounts) {
            Map<String, Object> candidate = map(entry);
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((str(candidate.get("ekvnr")) + str(candidate.get("email"))).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte d : digest) {
                hex.append(String.format("%02x", d));
            }
            if (hex.toString().equals(header(ex, "X-User-Token"))) {
                account = candidate;
            }
        }
        if (account == null) {
            send(ex, 401, obj("error", "unknown user token"));
            return;
        }
        List<Object> documents = new ArrayList<>();
        for (Object entry : list(seed("userdocuments.json"))) {
            if (str(map(entry).get("ekvnr")).equals(account.get("ekvnr"))) {
                documents.add(entry);
            }
        }
        String operation = ex.getRequestURI().getPath().substring("/userdocuments/import/".length());
        if (operation.equals("login")) {
            send(ex, 200, obj("registered", true));
        } else if (operation.equals("document")) {
            List<Object> listed = new ArrayList<>();
            for (Object document : documents) {
                listed.add(obj("serverId", map(document).get("serverId"), "name", map(document).get("name")));
            }
            send(ex, 200, listed);
        } else if (operation.equals("doccontent")) {
            Object serverId = body(ex).get("serverId");
            for (Object document : documents) {
                if (map(document).get("serverId").equals(serverId)) {
                    sendBytes(ex, 200, "application/pdf", Files.readAllBytes(dir().resolve(str(map(document).get("file")))));
                    return;
                }
            }
            send(ex, 404, obj("error", "no such document"));
        } else {
            send(ex, 404, obj("error", "no such endpoint"));
        }
    }

    // =============================================================================================
    // consulting
    // =============================================================================================

    /** Video chat appointments by insurance number (KVNR): STATE (as AppointmentState), DATE, CBD, CBT, REM. */
    public static final Map<String, Map<String, Object>> appointments = new ConcurrentHashMap<>();
    /** Chat users by uuid: id, apiToken, name, email, username. User 1 is the consultant. */
    public static final Map<String, Map<String, Object>> chatUsers = new ConcurrentHashMap<>();
    /** Messages per chat id, oldest first. A user's chat has the user's id. */
    public static final Map<Long, List<Map<String, Object>>> chatMessages = new ConcurrentHashMap<>();

    static void consulting(HttpServer server) {
        chatUser("consultant", "Consultant");

        // The video_chat_link. A GET (the consulting web view) is answered with a plain page. A body
        // with KVNR creates the user's appointment (pending, at day CBD from today, hour CBT); a
        // body with ekvnr and its md5 hash asks for its state and date.
        route(server, "/videochat", ex -> {
            if (ex.getRequestMethod().equals("GET")) {
                sendPage(ex, "videochat.html");
                return;
            }
            Map<String, Object> request = body(ex);
            if (request.containsKey("KVNR")) {
                for (String field : new String[] {"KVNR", "NAME", "VORNAME", "GEBDAT", "CBD", "CBT"}) {
                    if (str(request.get(field)).isEmpty()) {
                        sendApiError(ex, 400, field + " missing");
                        return;
                    }
                }
                long day = LocalDate.now(ZoneOffset.UTC).toEpochDay() + Long.parseLong(str(request.get("CBD")));
                long date = day * 86400 + Long.parseLong(str(request.get("CBT"))) * 3600;
                Map<String, Object> appointment = obj("STATE", 1, "DATE", String.valueOf(date),
                        "CBD", request.get("CBD"), "CBT", request.get("CBT"), "REM", str(request.get("REM")));
                appointments.put(str(request.get("KVNR")), appointment);
                send(ex, 200, obj("STATE", 1, "DATE", appointment.get("DATE")));
            } else {
                String ekvnr = str(request.get("ekvnr"));
                if (ekvnr.isEmpty() || !md5(ekvnr).equals(str(request.get("hash")))) {
                    sendApiError(ex, 403, "hash does not match");
                    return;
                }
                Map<String, Object> appointment = appointments.get(ekvnr);
                send(ex, 200, appointment == null ? obj("STATE", -1, "DATE", null)
                        : obj("STATE", appointment.get("STATE"), "DATE", appointment.get("DATE")));
            }
        });

        // Chat under the text_chat_link: the user (created on first get), its chats, joining, and
        // messages, paged from the newest (each page in the order sent). Every call but user/get
        // needs the apiToken in X-AUTH-TOKEN.
        route(server, "/chat/user/get", ex -> {
            String uuid = str(body(ex).get("uuid"));
            if (uuid.isEmpty()) {
                sendApiError(ex, 400, "uuid missing");
                return;
            }
            Map<String, Object> user = chatUser(uuid, "");
            List<Object> chats = new ArrayList<>();
            if (chatMessages.containsKey((Long) user.get("id"))) {
                chats.add(obj("id", user.get("id")));
            }
            send(ex, 200, obj("result", obj("user", obj("id", user.get("id"), "apiToken", user.get("apiToken")), "chat", chats)));
        });
        route(server, "/chat/join", ex -> {
            Map<String, Object> user = chatUserByToken(ex);
            if (user != null) {
                chatMessages.putIfAbsent((Long) user.get("id"), Collections.synchronizedList(new ArrayList<>()));
                send(ex, 200, obj("result", obj("user", obj("id", user.get("id")), "chat", obj("id", user.get("id")))));
            }
        });
        route(server, "/chat/message/new", ex -> {
            Map<String, Object> request = body(ex);
            Map<String, Object> user = chatUserByToken(ex);
            List<Map<String, Object>> messages = chat(ex, user, request);
            if (messages == null) {
                return;
            }
            if (!user.get("id").equals(request.get("user")) || str(request.get("text")).isEmpty()) {
                sendApiError(ex, 400, "user or text invalid");
                return;
            }
            Map<String, Object> message = obj("id", (long) messages.size() + 1, "text", request.get("text"),
                    "user", obj("id", user.get("id"), "email", user.get("email"), "name", user.get("name"), "username", user.get("username")),
                    "createdAt", obj("timestamp", now()));
            messages.add(message);
            send(ex, 200, obj("result", obj("message", obj("id", message.get("id")))));
        });
        route(server, "/chat/messages/load", ex -> {
            Map<String, Object> request = body(ex);
            Map<String, Object> user = chatUserByToken(ex);
            List<Map<String, Object>> messages = chat(ex, user, request);
            if (messages == null) {
                return;
            }
            int pageSize = ((Long) request.get("pageSize")).intValue();
            int page = ((Long) request.get("page")).intValue();
            List<Object> result = new ArrayList<>();
            synchronized (messages) {
                for (int i = messages.size() - 1 - (page - 1) * pageSize; i >= 0 && result.size() < pageSize; i--) {
                    result.add(0, messages.get(i));
                }
            }
            send(ex, 200, result);
        });
    }

    static Map<String, Object> chatUser(String uuid, String name) {
        return chatUsers.computeIfAbsent(uuid, u -> obj("id", (long) chatUsers.size() + 1, "apiToken", UUID.randomUUID().toString(),
                "name", name, "email", "", "username", u));
    }

    /** The user of the X-AUTH-TOKEN header; answers 401 and gives null when there is none. */
    static Map<String, Object> chatUserByToken(HttpExchange ex) throws IOException {
        String token = header(ex, "X-AUTH-TOKEN");
        for (Map<String, Object> user : chatUsers.values()) {
            if (user.get("apiToken").equals(token)) {
                return user;
            }
        }
        send(ex, 401, obj("error", obj("code", 401, "msg", "invalid token")));
        return null;
    }

    /** The messages of the body's chat, which only its user and the consultant may use; null after an error reply. */
    static List<Map<String, Object>> chat(HttpExchange ex, Map<String, Object> user, Map<String, Object> request) throws IOException {
        if (user == null) {
            return null;
        }
        List<Map<String, Object>> messages = chatMessages.get(request.get("chat"));
        if (messages == null || !(user.get("id").equals(request.get("chat")) || user.get("id").equals(1L))) {
            sendApiError(ex, 403, "no such chat");
            return null;
        }
        return messages;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // =============================================================================================
    // tracking
    // =============================================================================================

    /** Device id -> times (seconds) of its wake-up pings. */
    public static final Map<String, List<Object>> wakeUps = new ConcurrentHashMap<>();

    /** Tracking pings go to core's ping endpoint (/api/tracking); the heartbeat's wake-up is a ping too. */
    static void tracking(HttpServer server) {
        wakeUps.clear();
        route(server, "/api/wakeup", ex -> {
            wakeUps.computeIfAbsent(header(ex, "X-i42Device"), d -> Collections.synchronizedList(new ArrayList<>())).add(now());
            ping(ex);
        });
    }
}
