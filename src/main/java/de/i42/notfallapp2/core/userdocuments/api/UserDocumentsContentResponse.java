/*
 * Keeps the raw byte body of a document-content response, so the client can read it back after the
 * callback.
 */
package de.i42.notfallapp2.core.userdocuments.api;

import de.i42.notfallapp2.core.api.ApiResponseListener;

public class UserDocumentsContentResponse extends UserDocumentsResponse {

    /**
     * Stays null until handleResponse(byte[]) has run.
     */
    private byte[] bytes;
    public UserDocumentsContentResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
