/*
 * Checks how Api reports HTTP outcomes to ApiResponse subclasses. Error statuses come from the
 * shared local Backend, and content-type handling comes from a throwaway HttpServer. Each request
 * reports its outcome through a CompletableFuture, which a listener callback or a handler override
 * completes. The test then blocks on that future for at most 20 seconds. The response helper
 * captures the listener's verdict, while handled captures which typed handleResponse overload Api
 * picked for the body.
 */
package de.i42.notfallapp2.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import backend.Backend;
import de.i42.notfallapp2.login.LoginPostRequest;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Started once before any test in the class and stopped after the last one, so every test here
     * talks to the same Backend instance.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * The future is completed with null by onFinish and with the exception by onFail; handleError
     * is overridden to do nothing, so only the listener completes it.
     */
    private static ApiResponse response(final CompletableFuture<Exception> outcome) {
        return new ApiResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                outcome.complete(null);
            }

            @Override
            public void onFail(Exception e) {
                outcome.complete(e);
            }
        }) {
            @Override
            public void handleError(Exception error) {
            }
        };
    }

    @Test
    public void anErrorStatusOfGetAndPostBecomesTheErrorCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CompletableFuture<Exception> post = new CompletableFuture<>();
        // Login with a wrong password must yield an ApiError carrying 401; a success would
        // complete with null and fail on getCode.
        new Api().post(new LoginPostRequest(context, Backend.baseUrl() + "/login", "anna", "wrong"), response(post));
        assertEquals(Integer.valueOf(401), ((ApiError) post.get(20, TimeUnit.SECONDS)).getCode());

        CompletableFuture<Exception> get = new CompletableFuture<>();
        new Api().get(new ApiGetRequest() {
            @Override
            public String getUrlString() {
                return Backend.baseUrl() + "/clients/demo/userdata";
            }

            @Override
            public Map<String, String> getHeaders() {
                // Keeps the superclass's default headers and adds an account token the backend
                // does not know, which the test expects to be refused with 401 as well.
                Map<String, String> headers = super.getHeaders();
                headers.put("X-i42AccountToken", "no-such-token");
                return headers;
            }
        }, response(get));
        assertEquals(Integer.valueOf(401), ((ApiError) get.get(20, TimeUnit.SECONDS)).getCode());
    }

    @Test
    public void aJsonReplyWithACharsetIsParsedAndAReplyWithoutContentTypeStillAnswers() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress to
        // build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /charset gets a Content-Type header; every other path answers the same JSON
            // body with none, so the two requests differ in that header alone.
            if (exchange.getRequestURI().getPath().equals("/charset")) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            byte[] body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is declared before writing, so the client reads just these
            // bytes before close ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            CompletableFuture<Object> charset = new CompletableFuture<>();
            // A JSON content type with a charset parameter is expected to route the body to the
            // JSONObject overload.
            new Api().post(new LoginPostRequest(context, base + "/charset", "anna", "reise2024"), handled(charset));
            assertTrue(((JSONObject) charset.get(20, TimeUnit.SECONDS)).getBoolean("ok"));

            CompletableFuture<Object> none = new CompletableFuture<>();
            // Without any Content-Type the same bytes must still reach the handler, this time
            // through the byte[] overload.
            new Api().post(new LoginPostRequest(context, base + "/none", "anna", "reise2024"), handled(none));
            assertTrue(none.get(20, TimeUnit.SECONDS) instanceof byte[]);
        } finally {
            // Stopped with zero delay in finally so a failed assertion does not leave the server
            // running.
            server.stop(0);
        }
    }

    /** Completes with the body as the response class is handed it. */
    private static ApiResponse handled(final CompletableFuture<Object> body) {
        // The listener callbacks stay empty here; the typed overrides and handleError complete the
        // future instead, so an error surfaces as a failed cast or assertion rather than a
        // 20-second timeout.
        return new ApiResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
            }

            @Override
            public void onFail(Exception e) {
            }
        }) {
            @Override
            public void handleResponse(JSONObject response) {
                body.complete(response);
            }

            @Override
            public void handleResponse(byte[] response) {
                body.complete(response);
            }

            @Override
            public void handleError(Exception error) {
                body.complete(error);
            }
        };
    }
}
