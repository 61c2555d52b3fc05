/*
 * Describes the device for an authentication request and serializes it as JSON with the device id,
 * method name, parameters and device infos. Subclasses extend getParameters; the base version
 * sends the stored PIN as groupId. saveParameters puts a PIN into Preferences, where getParameters
 * later reads it. For a new PIN to be sent, it must therefore be saved before toJSON is called.
 */
package de.i42.notfallapp2.core.authenticator.definition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthenticatorConfiguration {

    protected final Context context;
    protected final Config config;
    protected final AuthenticatorMethod method;

    protected AuthenticatorConfiguration(Context context, Config config, AuthenticatorMethod method) {
        this.context = context;
        this.config = config;
        this.method = method;
    }

    public String getMethod() {
        return method.toString();
    }

    public Map<String, Object> getParameters() {
        Map<String, Object> parametersMap = new HashMap<>();
        // With no stored PIN, groupId is sent as "" instead of being left out.
        String pinCode = Preferences.get(config.getPrefPinCodeKey(), "", context);
        parametersMap.put("groupId", pinCode);
        return parametersMap;
    }

    public void saveParameters(Map<String,Object> map) {
        // Only the "pin" entry is used and other keys are ignored. A null value leaves the stored
        // PIN unchanged, and a non-String value would throw ClassCastException.
        if (map.containsKey("pin")) {
            String val = (String) map.get("pin");
            if (val != null) {
                Preferences.set(config.getPrefPinCodeKey(), val, context);
            }
        }
    }

    public Map<String, Object> getInfos() {
        Map<String, Object> infos = new HashMap<>();
        infos.put("vendor", Build.MANUFACTURER + ", " + Build.MODEL);
        // Example: SDK level 33 with release "13" gives "android(33), 13".
        infos.put("os", "android(" + Build.VERSION.SDK_INT + ")"  + ", " + Build.VERSION.RELEASE);
        infos.put("appVersion", getAppVersion());
        return infos;
    }

    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("device", config.getDeviceId());
            obj.put("method", getMethod());
            // The maps are wrapped in JSONObjects so that parameters and infos nest as objects.
            obj.put("parameter", new JSONObject(getParameters()));
            obj.put("infos", new JSONObject(getInfos()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns versionName(versionCode), for example "2.1(45)", or "" when the package lookup
     * fails.
     */
    protected String getAppVersion() {
        String appVersion = "";
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName + '(' + packageInfo.versionCode + ')';
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }
}
