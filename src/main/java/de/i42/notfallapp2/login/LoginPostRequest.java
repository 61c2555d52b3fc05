/*
 * Builds the login call: the body wraps the username and password as
 * {"data":{"user":...,"password":...}}, and the URL is the one the caller passes in.
 */
package de.i42.notfallapp2.login;

import android.content.Context;

import de.i42.notfallapp2.core.api.ApiPostRequest;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPostRequest extends ApiPostRequest {

    private Context context;
    private String urlString;
    private String username;
    private String password;

    public LoginPostRequest(Context context, String urlString, String username, String password){
        this.context = context;
        this.urlString = DefaultConfig.getInstance(context).getUrlChatUserGet();
        this.username = username;
        this.password = password;
        // The caller's urlString is the final value of this field and is what getUrlString
        // returns.
        this.urlString = urlString;
    }

    @Override
    public String getJsonBody(){
        JSONObject result = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("user",this.username);
            data.put("password",this.password);
            result.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public String getUrlString(){
        return this.urlString;
    }

}
