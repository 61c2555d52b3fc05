package de.i42.notfallapp.pushnotification.api;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

/**
 * The push backend answers with a status only, so success and failure are all there is to pass on.
 */
public class PushUpdateResponse extends ApiResponse {

    public PushUpdateResponse(ApiResponseListener apiResponseListener) {
        super(apiResponseListener);
    }

    @Override
    public void handleError(Exception error) {
    }
}
