/*
 * Response for sending a message; both handlers ignore their input, so ChatApi.send only learns
 * whether the call finished or failed.
 */
package de.i42.notfallapp2.chat.api;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import org.json.JSONObject;

public class SendResponse extends ApiResponse {


    public SendResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject jobject) {
    }

    @Override
    public void handleError(Exception e) {
    }
}
