package de.i42.notfallapp2.login;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.ApiPostRequest;

import java.util.Map;

public class LoginUserDataPostRequest extends ApiPostRequest {

    private Context context;
    private String url;
    private String token;

    /**
     * Url als base
     * @param context
     * @param url Basis-Url, an die der Postfix angehängt wird
     * @param token Account-Token für den Header
     */
    public LoginUserDataPostRequest(Context context,String url,String token){
        this.context = context;
        // The full URL is the given base followed by the login_get_user_data_postfix string
        // resource, joined as is.
        this.url = url + context.getResources().getString(R.string.login_get_user_data_postfix);
        this.token = token;
    }

    @Override
    public String getUrlString(){
        return this.url;
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String,String> headers = super.getHeaders();
        // Adds the account token to the map taken from the superclass headers.
        headers.put("X-i42AccountToken", this.token);
        return headers;
    }

    @Override
    public String getJsonBody(){
        // leerer JSON-Body
        return "{}";
    }
}
