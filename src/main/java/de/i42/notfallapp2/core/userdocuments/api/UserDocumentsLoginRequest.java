/*
 * Describes the login request: the caller's URL, the tokens held by the base class, and an empty
 * JSON body.
 */
package de.i42.notfallapp2.core.userdocuments.api;

public class UserDocumentsLoginRequest extends UserDocumentsRequest {

    private String urlString;

    public UserDocumentsLoginRequest(String urlString, String accountToken, String userToken) {
        super(accountToken, userToken);
        this.urlString = urlString;
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    @Override
    public String getJsonBody() {
        // Login sends no parameters of its own, so the body is an empty object.
        return "{}";
    }
}
