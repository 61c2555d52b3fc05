/*
 * Describes the document-list request: the caller's URL, the tokens held by the base class, and an
 * empty JSON body.
 */
package de.i42.notfallapp2.core.userdocuments.api;

public class UserDocumentsListRequest extends UserDocumentsRequest{

    private String urlString;

    public UserDocumentsListRequest(String urlString, String accountToken, String userToken) {
        super(accountToken, userToken);
        this.urlString = urlString;
    }

    @Override
    public String getUrlString() {
        return this.urlString;
    }

    @Override
    public String getJsonBody() {
        // The list call has no parameters, so an empty JSON object is sent.
        return "{}";
    }
}
