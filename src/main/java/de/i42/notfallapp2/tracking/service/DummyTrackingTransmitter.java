/*
 * Posts a small JSON ping to a fixed URL through Api and logs the outcome with Timber. ping builds
 * a request whose body holds only the tag. It pairs it with a response whose listener logs either
 * success or the exception message under that tag.
 */
package de.i42.notfallapp2.tracking.service;

import android.content.Context;

import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiPostRequest;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import timber.log.Timber;

public class DummyTrackingTransmitter {

    String urlString;
    Api api;

    public DummyTrackingTransmitter(String url) {
        this.api = new Api();
        this.urlString = url;
    }

    public void ping(final String tag, Context context) {

        api.post(new DummyApiRequest(tag, context), new DummyApiResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                Timber.d(tag + ": Success");
            }

            @Override
            public void onFail(Exception exception) {
                Timber.d(tag + ": Error: " + exception.getLocalizedMessage());
            }
        }));
    }


    private class DummyApiRequest extends ApiPostRequest {

        Context context;
        private String tag;

        DummyApiRequest(String tag, Context context) {
            this.tag = tag;
        }


        @Override
        public String getUrlString() {
            // Reads the outer transmitter's URL, so every request from one transmitter goes to the
            // URL given when it was constructed.
            return DummyTrackingTransmitter.this.urlString;
        }

        @Override
        public String getJsonBody() {
            // The tag is inserted without escaping, so it must not contain quotes or backslashes;
            // the tag "Alarm" yields {"tag":"Alarm"}.
            return "{\"tag\":\"" + tag + "\"}";
        }

    }

    private class DummyApiResponse extends ApiResponse {

        public DummyApiResponse(ApiResponseListener listener) {
            super(listener);
        }

        @Override
        public void handleError(Exception e) {

        }
    }
}
