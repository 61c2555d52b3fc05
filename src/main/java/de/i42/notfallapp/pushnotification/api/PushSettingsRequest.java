/*
 * Sends the module settings of an app and device to the push backend at the given URL. getJsonBody
 * serializes the RegisterBody with Gson on each call.
 */
package de.i42.notfallapp.pushnotification.api;

import com.google.gson.Gson;

import de.i42.notfallapp.pushnotification.api.model.RegisterBody;
import de.i42.notfallapp.pushnotification.config.Module;
import de.i42.notfallapp2.core.api.ApiPostRequest;

/**
 * Posts a RegisterBody as JSON; fields left null are not sent.
 */
public class PushSettingsRequest extends ApiPostRequest {
    private String url;
    private RegisterBody body;

    public PushSettingsRequest(String url, String appId, String deviceId, Module[] modules) {
        this.url = url;
        // Push token and language are passed as null, so only app id, device id and modules
        // describe the device here.
        this.body = new RegisterBody(null, appId, deviceId, null, modules);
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
