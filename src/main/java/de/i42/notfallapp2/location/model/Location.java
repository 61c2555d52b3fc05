/*
 * Immutable position fix that converts to and from a JSONObject. toJSON and fromJSON must use the
 * same four keys, because the stored fix list is read back through fromJSON.
 */
package de.i42.notfallapp2.location.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored position fix; the timestamp is in seconds.
 */
public class Location {

    private final int id;
    private final long timestamp;
    private final double latitude;
    private final double longitude;

    public Location(int id, long timestamp, double latitude, double longitude) {
        this.id = id;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("timestamp", timestamp);
        obj.put("latitude", latitude);
        obj.put("longitude", longitude);
        return obj;
    }

    public static Location fromJSON(JSONObject obj) throws JSONException {
        // getInt, getLong and getDouble throw JSONException when a key is missing or its value
        // cannot be converted, so one bad entry fails the whole fix.
        return new Location(obj.getInt("id"), obj.getLong("timestamp"),
                obj.getDouble("latitude"), obj.getDouble("longitude"));
    }
}
