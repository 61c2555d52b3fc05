package de.i42.notfallapp2.countryinfo.api;

import com.google.gson.Gson;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads a JSON array of countries or notes; its keys are the field names of the model class.
 */
public class CountryInfoResponse<T> extends ApiResponse {
    private final Class<T[]> type;
    private List<T> items = new ArrayList<>();

    public CountryInfoResponse(Class<T[]> type, ApiResponseListener listener) {
        super(listener);
        this.type = type;
    }

    @Override
    public void handleResponse(JSONArray response) {
        items = Arrays.asList(new Gson().fromJson(response.toString(), type));
    }

    @Override
    public void handleError(Exception error) {
    }

    public List<T> getItems() {
        return items;
    }
}
