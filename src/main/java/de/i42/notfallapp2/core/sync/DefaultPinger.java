/*
 * Sends status pings and the user's configuration to the server through Api, routing each outcome
 * to an optional listener. A ping posts the device id, the stored customer id, a message code and
 * the device list held in this object; on success it stores any positive server timestamp before
 * notifying. sendUserConfig posts the User's JSON to the configured data URL and marks the user as
 * synced on success. Set the listeners and devices before calling ping or sendUserConfig, because
 * the callbacks read the fields when they fire.
 */
package de.i42.notfallapp2.core.sync;

import android.content.Context;

import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.api.ConfigPostRequest;
import de.i42.notfallapp2.core.api.ConfigResponse;
import de.i42.notfallapp2.core.api.PingPostRequest;
import de.i42.notfallapp2.core.api.PingResponse;
import de.i42.notfallapp2.core.api.type.Device;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DefaultPinger implements Pinger {

    Api api;
    PingerListener pingerListener;
    UserConfigListener userConfigListener;
    Context context;
    /**
     * Starts as an empty list, so ping can run before setDevices is called; setDevices replaces
     * the list with the caller's instance.
     */
    List<Device> devices;

    public DefaultPinger(Context context) {
        this.context = context;
        this.devices = new ArrayList<>();
    }

    @Override
    public void ping(String messageCode) {
        DefaultConfig config = DefaultConfig.getInstance(context);
        String key = config.getPrefCustomerKey();
        String deviceId  = config.getDeviceId();
        // The customer id is read through the preference key that DefaultConfig supplies, not from
        // DefaultConfig itself.
        String customerId = Preferences.get(key, "", context);
        // Each ping builds a new Api instance and keeps it in the field.
        api = new Api();
        PingPostRequest request = new PingPostRequest(deviceId, customerId, messageCode, devices);
        PingResponse response = new PingResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                // The cast relies on Api passing back the PingResponse created here. Only a
                // positive timestamp is stored, so a timestamp of 0 keeps the previously saved
                // value.
                long timestamp = ((PingResponse) response).getApiTimestamp();
                if(timestamp > 0) {
                    String preferenceKey = DefaultConfig.getInstance(context).getPrefApiTimestamp();
                    Preferences.set(preferenceKey, String.valueOf(timestamp), context);
                }
                // Success is reported whether or not a timestamp was stored.
                if(pingerListener != null){
                    pingerListener.onPingSuccess();
                }
            }

            @Override
            public void onFail(Exception e) {
                if(pingerListener != null){
                    pingerListener.onPingFail(e);
                }
            }
        });
        api.post(request, response);
    }

    public void sendUserConfig() {
        DefaultConfig config = DefaultConfig.getInstance(context);
        String key = config.getPrefCustomerKey();
        String deviceId = config.getDeviceId();
        String customerId = Preferences.get(key, "", context);
        String urlString = config.getUrlData();
        // The user's whole JSON object is read at call time and becomes the post body.
        JSONObject postBody = User.getInstance(context).toJsonObject();
        ConfigPostRequest request = new ConfigPostRequest(deviceId, customerId, urlString, postBody);
        Api api = new Api();
        ConfigResponse response = new ConfigResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                // The user is marked synced only on success; a failure leaves the flag unchanged.
                User.getInstance(context).setSynced("1");
                if(userConfigListener != null) {
                    userConfigListener.onUserConfigSuccess();
                }
            }

            @Override
            public void onFail(Exception e) {
                if(userConfigListener != null) {
                    userConfigListener.onUserConfigFail(e);
                }
            }
        });
        api.post(request, response);

    }

    public void setPingerListener(PingerListener pingerListener) {
        this.pingerListener = pingerListener;
    }

    public void setUserConfigListener(UserConfigListener listener) {
        this.userConfigListener = listener;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
