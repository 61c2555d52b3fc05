package de.i42.notfallapp2.core.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A POST with a JSON body. Subclasses add their headers to the map from super.getHeaders().
 */
public abstract class ApiPostRequest {

    public abstract String getUrlString();

    public abstract String getJsonBody();

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
