/*
 * Reads the server timestamp and the reset flag from the ping reply. The defaults (-1 and false)
 * are kept when a key is missing or has the wrong type. Callers read both values through isReseted
 * and getApiTimestamp.
 */
package de.i42.notfallapp2.core.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PingResponse extends ApiResponse {

    boolean reset = false;
    /**
     * -1 marks that no apiTimestamp was received or that it could not be read as a long.
     */
    long apiTimestamp = -1;

    public PingResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response) {

        if (response.has("apiTimestamp")) {
            try {
                apiTimestamp = response.getLong("apiTimestamp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("reset")) {
            try {
                reset = response.getBoolean("reset");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleError(Exception e) {
        Log.d("AssistApp", "Error: " + e.getStackTrace());
    }

    public boolean isReseted() {
        return reset;
    }

    public long getApiTimestamp() {
        return apiTimestamp;
    }
}
