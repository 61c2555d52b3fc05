/*
 * Sends a new push token for a device to the given URL. getJsonBody serializes the body with Gson
 * on each call.
 */
package de.i42.notfallapp.pushnotification.api;

import com.google.gson.Gson;

import de.i42.notfallapp.pushnotification.api.model.RegisterBody;
import de.i42.notfallapp2.core.api.ApiPostRequest;

/**
 * Posts a RegisterBody as JSON; fields left null are not sent.
 */
public class PushUpdateRequest extends ApiPostRequest {
    private String url;
    private RegisterBody body;

    public PushUpdateRequest(String url, String pushToken, String deviceId) {
        this.url = url;
        // Only the token and the device id are set; app id, language and modules stay null.
        this.body = new RegisterBody(pushToken, null, deviceId, null, null);
    }

    @Override
    public String getUrlString() {
        return this.url;
    }

    @Override
    public String getJsonBody() {
        return new Gson().toJson(this.body);
    }
}
