package de.i42.notfallapp2.login;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.ApiGetRequest;

import java.util.Map;

public class LoginUserDataGetRequest extends ApiGetRequest {

    private String url;
    private String token;
    private Map<String, String> headers;

    /**
     * @param url base URL, followed by the login_get_user_data_postfix string resource
     * @param token account token for the header
     * @param headers further headers sent with the token
     */
    public LoginUserDataGetRequest(Context context, String url, String token, Map<String, String> headers) {
        this.url = url + context.getResources().getString(R.string.login_get_user_data_postfix);
        this.token = token;
        this.headers = headers;
    }

    @Override
    public String getUrlString() {
        return this.url;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.putAll(this.headers);
        headers.put("X-i42AccountToken", this.token);
        return headers;
    }
}
