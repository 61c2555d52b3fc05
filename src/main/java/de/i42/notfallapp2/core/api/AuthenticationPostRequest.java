package de.i42.notfallapp2.core.api;

/**
 * Posts the authenticator configuration as it is to the auth URL.
 */
public class AuthenticationPostRequest extends ApiPostRequest {

    private final String url;
    private final String jsonBody;

    public AuthenticationPostRequest(String url, String jsonBody) {
        this.url = url;
        this.jsonBody = jsonBody;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getJsonBody() {
        return jsonBody;
    }
}
