/*
 * GET request for the form choices: the URL is the given base plus a fixed suffix from string
 * resources, and the login token is sent in an account token header added to the default headers.
 */
package de.i42.notfallapp2.document;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.ApiGetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the choices of the submit form (insurants and document types) from the user data URL,
 * authorized by the login token.
 */
public class SpinnersGetRequest extends ApiGetRequest {

    private final String urlString;
    private final String token;
    private final HashMap<String, String> parameters;

    public SpinnersGetRequest(Context context, String urlString, String token, HashMap<String, String> parameters) {
        this.urlString = urlString + context.getString(R.string.doc_safe_spinners_postfix);
        this.token = token;
        this.parameters = parameters;
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("X-i42AccountToken", token);
        return headers;
    }

    @Override
    public Map<String, String> getParameters() {
        // Returns the caller's map itself, so changes the caller makes after construction still
        // reach the request.
        return parameters;
    }
}
