package de.i42.notfallapp2.login;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.ApiPostRequest;

import java.util.Map;

public class LogoutPostRequest extends ApiPostRequest {

    private Context context;
    private String url;
    private String token;

    /**
     * Url als base
     * @param context
     * @param url Basis-Url, an die der Logout-Postfix angehängt wird
     * @param token Account-Token für den Header
     */
    public LogoutPostRequest(Context context, String url, String token){
        this.context = context;
        // The full URL is the given base followed by the login_logout_postfix string resource,
        // joined as is.
        this.url = url + context.getResources().getString(R.string.login_logout_postfix);
        this.token = token;
    }

    @Override
    public String getUrlString(){
        return this.url;
    }

    @Override
    public Map<String,String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The account token is added to the superclass headers. The token is the only thing the
        // request carries besides the empty body.
        headers.put("X-i42AccountToken", this.token);
        return headers;
    }

    @Override
    public String getJsonBody(){
        return "{}";
    }
}
