/*
 * Request body for push registration that carries the push token, app id, device id, language and
 * module list. The version field is "V2" unless the six-argument constructor sets another value.
 */
package de.i42.notfallapp.pushnotification.api.model;

import de.i42.notfallapp.pushnotification.config.Module;

public class RegisterBody {
    private String appId;
    private String deviceId;
    private String language;
    /**
     * The array passed in is stored as given, and getModules returns that same array, so changes
     * made by the caller show through.
     */
    private Module[] modules;
    private String pushToken;
    /**
     * The default applies only to the five-argument constructor; the six-argument one overwrites
     * it, even with null.
     */
    private String version = "V2";

    public RegisterBody(String pushToken, String appId, String deviceId, String language, Module[] modules) {
        this.pushToken = pushToken;
        this.appId = appId;
        this.deviceId = deviceId;
        this.language = language;
        this.modules = modules;
    }

    public String getPushToken() {
        return this.pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Module[] getModules() {
        return this.modules;
    }

    public void setModules(Module[] modules) {
        this.modules = modules;
    }

    public RegisterBody(String pushToken, String appId, String deviceId, String language, String version, Module[] modules) {
        this.pushToken = pushToken;
        this.appId = appId;
        this.deviceId = deviceId;
        this.language = language;
        this.version = version;
        this.modules = modules;
    }
}
