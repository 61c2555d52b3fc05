/*
 * Turns a JSON array into Document objects and keeps them for UserDocumentsClient to read in its
 * callback. It extends the content response, so it also inherits the byte handler and the
 * authorization flag.
 */
package de.i42.notfallapp2.core.userdocuments.api;

import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.userdocuments.api.model.Document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDocumentsListResponse extends UserDocumentsContentResponse {

    /**
     * Starts empty, so getDocuments never returns null even if no array was handled.
     */
    private List<Document> documents = new ArrayList<>();

    public UserDocumentsListResponse(ApiResponseListener listener) {
        super(listener);
    }

    /**
     * Documents are appended, so handling a second array adds to the list instead of replacing it.
     */
    @Override
    public void handleResponse(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                Document document = new Document();
                JSONObject object = array.getJSONObject(i);
                // Missing keys leave the Document's default field values in place.
                if (object.has("serverId")) {
                    document.serverId = object.getInt("serverId");
                }
                if (object.has("name")) {
                    document.name = object.getString("name");
                }
                documents.add(document);
            }
        } catch (JSONException e) {
            // stop parsing; documents read so far are kept
        }
    }

    public List<Document> getDocuments() {
        return documents;
    }
}
