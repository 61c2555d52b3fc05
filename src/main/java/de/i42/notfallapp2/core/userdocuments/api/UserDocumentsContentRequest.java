/*
 * Describes a request for one document's content: a fixed URL plus a JSON body that names the
 * document by server id.
 */
package de.i42.notfallapp2.core.userdocuments.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDocumentsContentRequest extends UserDocumentsRequest {

    private int serverId;
    private String urlString;

    public UserDocumentsContentRequest(int serverId, String urlString, String accountToken, String userToken) {
        super(accountToken, userToken);
        this.serverId = serverId;
        this.urlString = urlString;
    }

    /**
     * A serverId of 7 gives the body {"serverId":7}. If put throws, the stack trace is printed and
     * the object is serialized in whatever state it is in.
     */
    @Override
    public String getJsonBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    public int getServerId() {
        return serverId;
    }
}
