/*
 * Response type for the configuration request. Its success and error handlers both do nothing, so
 * no data from the reply is kept.
 */
package de.i42.notfallapp2.core.api;

import org.json.JSONObject;

public class ConfigResponse extends ApiResponse {

    public ConfigResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject obj) {
        // not implemented
    }

    @Override
    public void handleError(Exception e) {
        // not implemented
    }

}
