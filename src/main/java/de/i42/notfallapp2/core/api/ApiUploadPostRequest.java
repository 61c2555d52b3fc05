package de.i42.notfallapp2.core.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A multipart POST: form parameters followed by the files at the given paths.
 */
public abstract class ApiUploadPostRequest {

    public abstract String getUrlString();

    public abstract Map<String, String> getParameters();

    public abstract String[] getFilePaths();

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }
}
