package de.i42.notfallapp2.core.userdocuments.api;

import de.i42.notfallapp2.core.api.ApiPostRequest;

import java.util.Map;

/**
 * A request to the user documents service: the account token names the app's account there, the
 * user token the user.
 */
public abstract class UserDocumentsRequest extends ApiPostRequest {

    private final String accountToken;
    private final String userToken;

    public UserDocumentsRequest(String accountToken, String userToken) {
        this.accountToken = accountToken;
        this.userToken = userToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("X-Account-Token", accountToken);
        headers.put("X-User-Token", userToken);
        return headers;
    }
}
