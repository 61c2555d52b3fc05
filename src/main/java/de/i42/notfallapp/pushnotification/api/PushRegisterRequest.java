/*
 * Carries a full registration for the push backend: the URL, plus a RegisterBody built from push
 * token, app id, device id, language and modules. getJsonBody turns the body into JSON with a new
 * Gson on each call.
 */
package de.i42.notfallapp.pushnotification.api;

import com.google.gson.Gson;

import de.i42.notfallapp.pushnotification.api.model.RegisterBody;
import de.i42.notfallapp.pushnotification.config.Module;
import de.i42.notfallapp2.core.api.ApiPostRequest;

/**
 * Posts a RegisterBody as JSON; fields left null are not sent.
 */
public class PushRegisterRequest extends ApiPostRequest {
    private String url;
    private RegisterBody body;

    public PushRegisterRequest(String url, String pushToken, String deviceId, String language, String appId, Module[] modules) {
        this.url = url;
        // RegisterBody takes the app id before the device id, which is not the order of this
        // constructor's parameters.
        this.body = new RegisterBody(pushToken, appId, deviceId, language, modules);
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
