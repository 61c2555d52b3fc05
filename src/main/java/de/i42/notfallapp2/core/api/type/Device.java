/*
 * Turns one position report into the JSON object sent in the ping's device array. All four values
 * are set once in the constructor.
 */
package de.i42.notfallapp2.core.api.type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reported position source, sent in the ping's "device" array.
 */
public class Device {

    private final String type;
    private final long timestamp;
    private final double latitude;
    private final double longitude;

    public Device(String type, long timestamp, double latitude, double longitude) {
        this.type = type;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("timestamp", timestamp);
            obj.put("latitude", latitude);
            obj.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
