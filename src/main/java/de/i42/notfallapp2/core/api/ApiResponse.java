package de.i42.notfallapp2.core.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ApiResponse.java
 */
public abstract class ApiResponse {
    protected ApiResponseListener apiResponseListener;

    public ApiResponse(ApiResponseListener apiResponseListener) {
        this.apiResponseListener = apiResponseListener;
    }

    /**
     * Success flag; a subclass may set it to false while handling a response
     * to keep the listener's onFinish from being called.
     */
    private Boolean success;

    public void handleResponse(JSONObject response) {
    }

    public void handleResponse(JSONArray response) {
    }

    public void handleResponse(byte[] response) {
    }

    /**
     * success is set to true before handleResponse, so a handler can set it false to skip
     * onFinish. Every call starts fresh.
     */
    public void onSuccess(JSONObject response) {
        setSuccess(true);
        this.handleResponse(response);
        if (getSuccess()) {
            apiResponseListener.onFinish(this);
        }
    }

    public void onSuccess(JSONArray response) {
        setSuccess(true);
        this.handleResponse(response);
        if (getSuccess()) {
            apiResponseListener.onFinish(this);
        }
    }

    public void onSuccess(byte[] response) {
        setSuccess(true);
        this.handleResponse(response);
        if (getSuccess()) {
            apiResponseListener.onFinish(this);
        }
    }

    /**
     * handleError always runs before the listener's onFail. Both run on the calling thread, a pool
     * thread in Api.
     */
    public void onError(Exception error) {
        setSuccess(false);
        this.handleError(error);
        apiResponseListener.onFail(error);
    }

    /**
     * Handles an API Error. Put error handling functionality here.
     * Is invoked on errors only.
     *
     * @param error The error that was output by the Api call.
     */
    public abstract void handleError(Exception error);

    protected Boolean getSuccess() {
        return success;
    }

    protected void setSuccess(Boolean success) {
        this.success = success;
    }
}
