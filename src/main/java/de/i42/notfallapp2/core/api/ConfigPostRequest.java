/*
 * Builds a POST request that sends one configuration object to a URL supplied by the caller, with
 * device and customer headers. The constructor wraps configParameters once as
 * {"config":[configParameters]}. On every call, getJsonBody nests that object under "data" next to
 * fixed requestApi and responseApi strings. getHeaders adds the two custom headers to the map from
 * the parent class.
 */
package de.i42.notfallapp2.core.api;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPostRequest extends ApiPostRequest {

    JSONObject jsonObject;
    String headerCustomerId;
    String headerDeviceId;
    String url;

    public ConfigPostRequest(String headerDeviceId, String headerCustomerId, String url, JSONObject configParameters) {
        this.headerCustomerId = headerCustomerId;
        this.headerDeviceId = headerDeviceId;
        this.url = url;
        this.jsonObject = buildPayload(configParameters);
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getJsonBody() {
        JSONObject payload = new JSONObject();

        try {
            payload.put("requestApi", "1.0");
            payload.put("responseApi", "0.0.0");
            payload.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The device and customer ids are added on top of the parent's headers; a parent entry
        // with the same name would be replaced.
        Map<String, String> params = super.getHeaders();
        params.put("X-i42Device", headerDeviceId);
        params.put("X-i42Customer", headerCustomerId);
        return params;
    }

    /**
     * Example: {"a":1} becomes {"config":[{"a":1}]}, and getJsonBody then yields
     * {"requestApi":"1.0","responseApi":"0.0.0","data":{"config":[{"a":1}]}}. JSONObject does not
     * fix the key order in the string.
     */
    private JSONObject buildPayload(JSONObject configParameters) {

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(configParameters);

        JSONObject payload = new JSONObject();
        try {
            payload.put("config", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }
}
