/*
 * Builds the body of the chat user request once, in the constructor, as a JSONObject with eight
 * user fields, and takes the URL from the app's config. getJsonBody serializes it on each call.
 */
package de.i42.notfallapp2.chat.api;

import android.content.Context;

import de.i42.notfallapp2.core.api.ApiPostRequest;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets (or creates) the chat user for the app user. The reply carries its id, api token and chats.
 */
public class GetUserRequest extends ApiPostRequest {

    private String urlString;
    /**
     * An argument passed as null leaves its key out, because JSONObject.put with a null value
     * removes the key.
     */
    private JSONObject user = new JSONObject();

    public GetUserRequest(Context context, String uuid, String firstName, String lastName, String ekvnr,
                          String birthday, String email, String phone, String insuranceGroup) {
        this.urlString = DefaultConfig.getInstance(context).getUrlChatUserGet();
        try {
            user.put("uuid", uuid);
            user.put("firstName", firstName);
            user.put("lastName", lastName);
            user.put("ekvnr", ekvnr);
            user.put("birthday", birthday);
            user.put("email", email);
            user.put("phone", phone);
            user.put("insuranceGroup", insuranceGroup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    @Override
    public String getJsonBody() {
        return user.toString();
    }
}
