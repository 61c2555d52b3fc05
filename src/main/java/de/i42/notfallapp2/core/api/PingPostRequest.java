/*
 * Builds a ping POST that reports a list of devices, with the same device and customer headers as
 * the configuration request. getJsonBody converts each Device with toJSON and puts the array under
 * data.device, together with a timestamp of 0 and fixed API version strings. The list reference is
 * stored as given and read only when the body is built, so later changes to that list appear in
 * the body.
 */
package de.i42.notfallapp2.core.api;

import de.i42.notfallapp2.core.api.type.Device;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingPostRequest extends ApiPostRequest {

    List<Device> devices;
    String headerCustomerId;
    String headerDeviceId;
    String url;

    public PingPostRequest(String headerDeviceId, String headerCustomerId, String url, List<Device> devices) {
        this.headerDeviceId = headerDeviceId;
        this.headerCustomerId = headerCustomerId;
        this.url = url;
        this.devices = devices;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getJsonBody() {
        JSONArray jsonArray = new JSONArray();
        // A null list throws NullPointerException here; an empty list sends "device":[].
        for (Device device : devices) {
            jsonArray.put(device.toJSON());
        }
        JSONObject device = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            device.put("device", jsonArray);
            // Example for one device:
            // {"timestamp":0,"requestApi":"1.0","responseApi":"0.0.0","data":{"device":[{...}]}}.
            payload.put("timestamp", 0);
            payload.put("requestApi", "1.0");
            payload.put("responseApi", "0.0.0");
            payload.put("data", device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = super.getHeaders();
        params.put("X-i42Device", headerDeviceId);
        params.put("X-i42Customer", headerCustomerId);
        return params;
    }

}
