/*
 * Parses a login reply: an optional top-level apiTimestamp, and under "data" a token and a list of
 * clients, each with a name and a URL. Fields keep their earlier values when keys are absent, and
 * clients are appended, so a second handleResponse call adds to the same list. Errors passed to
 * handleError are ignored.
 */
package de.i42.notfallapp2.login;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends ApiResponse {

    String loginToken;
    /**
     * Starts empty, so getClients does not return null even if the reply had no clients.
     */
    List<Client> clients = new ArrayList<>();
    Long apiTimestamp;

    public LoginResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response){
        if (response.has("apiTimestamp")) {
            try {
                this.apiTimestamp = response.getLong("apiTimestamp");
            }catch (Exception e){

            }
        }
        if(response.has("data")){
            try {
                JSONObject data = response.getJSONObject("data");

                if (data.has("token")) {
                     this.loginToken = data.getString("token");
                }

                if (data.has("clients")) {

                    JSONArray clientsJson = data.getJSONArray("clients");
                    for (int i = 0; i < clientsJson.length(); i++) {
                        JSONObject jsonObj = clientsJson.getJSONObject(i);
                        // name and url stay null when their keys are missing from an entry.
                        Client client = new Client();
                        if (jsonObj.has("name")) {
                            client.setName(jsonObj.getString("name"));
                        }
                        if (jsonObj.has("url")) {
                            client.setUrl(jsonObj.getString("url"));
                        }
                        clients.add(client);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public String getLoginToken() {
        return loginToken;
    }

    public List<Client> getClients() {
        return clients;
    }

    public Long getApiTimeStamp() {
	return apiTimestamp;
    }

    @Override
    public void handleError(Exception e){

    }

    /**
     * Non-static inner class whose private setters are reachable from LoginResponse, so only the
     * parser fills in name and url.
     */
    public class Client {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        private void setName(String name) {
            this.name = name;
        }

        private void setUrl(String url) {
            this.url = url;
        }
    }
}
