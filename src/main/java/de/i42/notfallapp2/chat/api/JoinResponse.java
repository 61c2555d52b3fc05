/*
 * Parses the join reply's result into a user id and a chat id, each only when its object is
 * present; ChatApi.join reads them through the getters. A missing result or a JSON error leaves
 * the ids at 0, and an error keeps any id already read.
 */
package de.i42.notfallapp2.chat.api;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinResponse extends ApiResponse {

    int userId;
    int chatId;

    public JoinResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void handleResponse(JSONObject jobject) {

        if (jobject.has("result")) {

            try {
                JSONObject result = jobject.getJSONObject("result");

                if (result.has("user")) {
                    JSONObject user = result.getJSONObject("user");
                    userId = user.getInt("id");
                }
                if (result.has("chat")) {
                    JSONObject chat = result.getJSONObject("chat");
                    chatId = chat.getInt("id");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getUserId() {
        return userId;
    }

    public int getChatId() {
        return chatId;
    }

}
