/*
 * Builds the message JSON in the constructor from chat id, user id and text, and posts it with the
 * session token header to the send URL from the app's config.
 */
package de.i42.notfallapp2.chat.api;

import android.content.Context;

import de.i42.notfallapp2.core.api.ApiPostRequest;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a new message of the user to the chat.
 */
public class SendRequest extends ApiPostRequest {

    private String urlString;
    private String sessionToken;
    /**
     * JSONObject escapes the text when serialized, so quotes or line breaks in a message still
     * give valid JSON.
     */
    private JSONObject message = new JSONObject();

    public SendRequest(Context context, String sessionToken, int chatId, int userId, String text) {
        this.urlString = DefaultConfig.getInstance(context).getUrlChatSend();
        this.sessionToken = sessionToken;
        try {
            message.put("chat", chatId);
            message.put("user", userId);
            message.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers plus X-AUTH-TOKEN, as in the join and load requests.
        Map<String, String> headers = super.getHeaders();
        headers.put("X-AUTH-TOKEN", sessionToken);
        return headers;
    }

    @Override
    public String getJsonBody() {
        return message.toString();
    }
}
