/*
 * Records whether a login call succeeded: any JSON object response counts as registered, and any
 * error counts as not registered.
 */
package de.i42.notfallapp2.core.userdocuments.api;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import org.json.JSONObject;

public class UserDocumentsLoginResponse extends ApiResponse {

    /**
     * Null until one of the two handlers runs; calling isRegistered before that throws when the
     * null Boolean is unboxed.
     */
    private Boolean registered;

    public UserDocumentsLoginResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject object) {
        // The content of the object is not checked.
        this.registered = true;
    }

    @Override
    public void handleError(Exception exception) {
        this.registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }
}
