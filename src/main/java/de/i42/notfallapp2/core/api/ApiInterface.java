/*
 * Contract for sending GET, POST and multipart upload requests, each reporting its outcome through
 * an ApiResponse.
 */
package de.i42.notfallapp2.core.api;

public interface ApiInterface {

    void get(ApiGetRequest request, ApiResponse callbackResponse);

    void post(ApiPostRequest request, ApiResponse callbackResponse);

    void upload(ApiUploadPostRequest request, ApiResponse callbackResponse);

}
