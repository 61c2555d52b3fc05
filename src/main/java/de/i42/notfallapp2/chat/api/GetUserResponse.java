/*
 * Parses the user-lookup reply into a user id, an api token and a chat id, which ChatApi.login
 * reads through the getters. The shape of the chat id depends on Config.chatVersion. V1 expects
 * one chat object, while V2 expects an array and takes the highest id from it.
 */
package de.i42.notfallapp2.chat.api;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.customization.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserResponse extends ApiResponse {

    /**
     * These fields stay at 0 or null when the reply lacks them or parsing stops early.
     */
    int userId;
    int chatId;
    String apiToken;

    public GetUserResponse(ApiResponseListener listener) {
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
                    apiToken = user.getString("apiToken");
                }

                //choose either only one or latest chatId (highest one)
                if (Config.chatVersion == Config.ChatVersionType.V1) {

                    if (result.has("chat")) {
                        JSONObject chat = result.getJSONObject("chat");
                        chatId = chat.getInt("id");
                    }
                } else if (Config.chatVersion == Config.ChatVersionType.V2) {

                    if (result.has("chat")) {
                        JSONArray chatArray = result.getJSONArray("chat");
                        if (chatArray.length() > 0) {
                            // Example: ids 4, 9 and 7 yield 9, and an empty array leaves chatId at
                            // 0. Because the search starts from the first element, the loop's
                            // first comparison changes nothing.
                            int latestId = ((JSONObject) chatArray.get(0)).getInt("id");
                            for (int i=0; i<chatArray.length(); i++) {
                                int foreignId = ((JSONObject) chatArray.get(i)).getInt("id");
                                if (foreignId > latestId) {
                                    latestId = foreignId;
                                }
                            }
                            chatId = latestId;
                        }
                    }
                }

            } catch (JSONException e) {
                // A missing key or wrong type stops parsing; fields read before the error keep
                // their values.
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

    public String getApiToken() {
        return apiToken;
    }
}
