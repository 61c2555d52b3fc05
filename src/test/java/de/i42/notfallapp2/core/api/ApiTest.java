package de.i42.notfallapp2.core.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import backend.Backend;
import de.i42.notfallapp2.login.LoginPostRequest;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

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
                Map<String, String> headers = super.getHeaders();
                headers.put("X-i42AccountToken", "no-such-token");
                return headers;
            }
        }, response(get));
        assertEquals(Integer.valueOf(401), ((ApiError) get.get(20, TimeUnit.SECONDS)).getCode());
    }
}
