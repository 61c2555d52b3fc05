/*
 * Handles the logout reply, keeping only the top-level apiTimestamp; the "data" object is fetched
 * but its content is not used. apiTimestamp is reset to 0 on each call, so a reply without it
 * yields 0.
 */
package de.i42.notfallapp2.login;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class logoutResponse extends ApiResponse {

    private Long apiTimestamp;

    public Long getApiTimestamp() {
        return apiTimestamp;
    }

    public logoutResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response){
        this.apiTimestamp = 0L;
        if (response.has("apiTimestamp")) {
            try {
                this.apiTimestamp = response.getLong("apiTimestamp");
            }catch (Exception e){

            }
        }
        if(response.has("data")){
            try {
                // Inhalt wird nicht ausgewertet
                response.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the same field as getApiTimestamp, unboxed to a primitive long.
     */
    public long getApiTimeStamp(){
        return this.apiTimestamp;
    }

    @Override
    public void handleError(Exception e){

    }
}
