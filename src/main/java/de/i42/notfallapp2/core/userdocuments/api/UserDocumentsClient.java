/*
 * Talks to the user-documents service through an ApiInterface: log in, list documents, and fetch
 * one document's bytes. Each method builds a URL by appending a fixed path to the configured base
 * URL and sends both tokens in a request object. It then unwraps the typed response in the
 * callback and passes the result to the caller's listener. The client keeps no login state between
 * calls; the tokens from Configuration are read again on every request.
 */
package de.i42.notfallapp2.core.userdocuments.api;

import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiInterface;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.userdocuments.api.model.Document;

import java.util.List;

public class UserDocumentsClient {

    /**
     * The paths are concatenated directly onto getBaseUrlString, so the base must end with a
     * separator. A base ending in "/api/" yields "/api/login", while one ending in "/api" yields
     * "/apilogin".
     */
    public interface Configuration {

        String getBaseUrlString();
        String getAccountToken();
        String getUserToken();
    }

    public interface LoginListener {

        void onLoginSuccess();
        void onLoginFail(Exception e);
    }

    public interface ListDocumentsListener{

        void onListDocumentsSuccess(List<Document> documents);
        void onFail(Exception e);
    }

    public interface DocContentListener {

        void onDocContentSuccess(byte[] byteArray);
        void onFail(Exception e);
    }

    private Configuration configuration;
    private ApiInterface api;

    public UserDocumentsClient(Configuration configuration) {
        this.configuration = configuration;
        this.api = new Api();
    }

    /**
     * Lets any ApiInterface implementation be supplied instead of a new Api.
     */
    public UserDocumentsClient(Configuration configuration, ApiInterface api) {
        this.configuration = configuration;
        this.api = api;
    }

    /**
     * The listener is called without a null check, so a non-null listener must be passed.
     */
    public void login(final LoginListener loginListener) {
        String baseUrlString = configuration.getBaseUrlString();
        String urlString = baseUrlString + "login";
        String accountToken = configuration.getAccountToken();
        String userToken = configuration.getUserToken();

        UserDocumentsLoginRequest request = new UserDocumentsLoginRequest(urlString, accountToken, userToken);
        UserDocumentsLoginResponse response = new UserDocumentsLoginResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                loginListener.onLoginSuccess();
            }

            @Override
            public void onFail(Exception e) {
                loginListener.onLoginFail(e);
            }
        });
        api.post(request, response);
    }

    public void listDocuments(final ListDocumentsListener listListener){
        String baseUrlString = configuration.getBaseUrlString();
        String urlString = baseUrlString + "document";
        String accountToken = configuration.getAccountToken();
        String userToken = configuration.getUserToken();

        UserDocumentsListRequest request = new UserDocumentsListRequest(urlString, accountToken, userToken);
        UserDocumentsListResponse response = new UserDocumentsListResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                // The cast relies on the api passing back the same UserDocumentsListResponse that
                // was created here.
                List<Document> documents = ((UserDocumentsListResponse) response).getDocuments();
                listListener.onListDocumentsSuccess(documents);
            }

            @Override
            public void onFail(Exception e) {
                listListener.onFail(e);
            }
        });
        api.post(request, response);
    }

    /**
     * serverId is not part of the URL; UserDocumentsContentRequest places it in the JSON body.
     */
    public void documentContent(int serverId, final DocContentListener docContentListener){
        String baseUrlString = configuration.getBaseUrlString();
        String urlString = baseUrlString + "doccontent";
        String accountToken = configuration.getAccountToken();
        String userToken = configuration.getUserToken();

        UserDocumentsContentRequest request = new UserDocumentsContentRequest(serverId, urlString, accountToken, userToken);
        UserDocumentsContentResponse response = new UserDocumentsContentResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                // The bytes are passed on unchanged; they are null if the byte handler never ran.
                byte[] bytes = ((UserDocumentsContentResponse) response).getBytes();
                docContentListener.onDocContentSuccess(bytes);
            }

            @Override
            public void onFail(Exception e) {
                docContentListener.onFail(e);
            }
        });
        api.post(request, response);
    }
}
