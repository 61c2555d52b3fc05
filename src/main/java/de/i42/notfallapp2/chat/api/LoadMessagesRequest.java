/*
 * Posts chat id, page size and page number to the load-messages URL from the app's config,
 * authenticated by the session token header.
 */
package de.i42.notfallapp2.chat.api;

import android.content.Context;

import de.i42.notfallapp2.core.api.ApiPostRequest;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.Map;

/**
 * Loads one page of the chat's messages; page 1 holds the newest.
 */
public class LoadMessagesRequest extends ApiPostRequest {

    private String urlString;
    private String sessionToken;
    private int chatId;
    private int pageSize;
    private int page;

    public LoadMessagesRequest(Context context, String sessionToken, int chatId, int pageSize, int page) {
        this.urlString = DefaultConfig.getInstance(context).getUrlChatLoadMessages();
        this.sessionToken = sessionToken;
        this.chatId = chatId;
        this.pageSize = pageSize;
        this.page = page;
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the token to the base headers, as the other chat requests do.
        Map<String, String> headers = super.getHeaders();
        headers.put("X-AUTH-TOKEN", sessionToken);
        return headers;
    }

    @Override
    public String getJsonBody() {
        // Only ints go in, so no escaping is needed; chat 7, page size 50 and page 1 give
        // {"chat":7,"pageSize":50,"page":1}.
        return "{\"chat\":" + chatId + ",\"pageSize\":" + pageSize + ",\"page\":" + page + "}";
    }
}
