/*
 * Base class for user-document responses that turns any error into an unauthorized flag;
 * subclasses add the body parsing.
 */
package de.i42.notfallapp2.core.userdocuments.api;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

public abstract class UserDocumentsResponse extends ApiResponse {

    /**
     * Starts true and is set to false on any error, whatever the kind of exception, so the flag
     * cannot tell an authorization failure from other failures.
     */
    protected boolean authorized = true;
    public UserDocumentsResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleError(Exception e) {
        this.authorized = false;
    }

    public boolean isAuthorized() {
        return authorized;
    }
}
