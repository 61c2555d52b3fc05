package de.i42.notfallapp2.core.api;

/**
 * Receives the outcome of an Api call: onFinish after a handled response, onFail on any error.
 */
public interface ApiResponseListener {

    void onFinish(ApiResponse response);

    void onFail(Exception e);
}
