package de.i42.notfallapp2.core.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A GET whose parameters are appended to the URL as a query string.
 */
public abstract class ApiGetRequest {

    public abstract String getUrlString();

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public Map<String, String> getParameters() {
        return new HashMap<>();
    }

    /**
     * Gives "" without parameters, otherwise "?k1=v1&k2=v2" with URL-encoded keys and values.
     */
    public String buildParameters() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : getParameters().entrySet()) {
            query.append(query.length() == 0 ? "?" : "&");
            try {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return query.toString();
    }
}
