/*
 * Post request whose URL and JSON body are fixed at construction and returned unchanged to the
 * base request.
 */
package de.i42.notfallapp2.countryinfo.api;

import de.i42.notfallapp2.core.api.ApiPostRequest;

public class CountryInfoPostRequest extends ApiPostRequest {
    private String url;
    private String jsonBody;

    public CountryInfoPostRequest(String url, String jsonBody) {
        this.url = url;
        this.jsonBody = jsonBody;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getJsonBody() {
        return jsonBody;
    }
}
