/*
 * Posts the receiver id to the join URL from the app's config, with the session token added to the
 * headers from ApiPostRequest.
 */
package de.i42.notfallapp2.chat.api;

import android.content.Context;

import de.i42.notfallapp2.core.api.ApiPostRequest;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.Map;

/**
 * Joins the chat with the receiver. The session token goes in the X-AUTH-TOKEN header.
 */
public class JoinRequest extends ApiPostRequest {

    private String urlString;
    private String sessionToken;
    private int receiver;

    public JoinRequest(Context context, String sessionToken, int receiver) {
        this.urlString = DefaultConfig.getInstance(context).getUrlChatJoin();
        this.sessionToken = sessionToken;
        this.receiver = receiver;
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base headers are kept and the token is added to them.
        Map<String, String> headers = super.getHeaders();
        headers.put("X-AUTH-TOKEN", sessionToken);
        return headers;
    }

    @Override
    public String getJsonBody() {
        // The body is joined from strings, which is enough for an int; receiver 0 gives
        // {"receiver":0}.
        return "{\"receiver\":" + receiver + "}";
    }
}
