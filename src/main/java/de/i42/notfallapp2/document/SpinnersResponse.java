/*
 * Parses an API response into two lists of name and id items, insurants and types, plus an
 * optional server timestamp. handleResponse fills these fields, and callers read them through the
 * getters. The lists start empty and are only appended to, so running handleResponse twice on one
 * instance duplicates every item. handleError does nothing, so a failed request leaves the lists
 * empty and the timestamp null.
 */
package de.i42.notfallapp2.document;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinnersResponse extends ApiResponse {

    /**
     * Stays null when the response has no apiTimestamp or its value can't be read as a long.
     */
    Long apiTimestamp;

    List<SpinnerItem> insurantList = new ArrayList<>();

    List<SpinnerItem> typeList = new ArrayList<>();

    public SpinnersResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response) {
        try {
            if (response.has("apiTimestamp")) {
                // This inner catch swallows any timestamp failure, so a bad timestamp never stops
                // the lists from being parsed.
                try {
                    this.apiTimestamp = response.getLong("apiTimestamp");
                } catch (Exception e) {

                }
            }

            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if (data.has("insurantList")) {
                    JSONArray insurantArray = data.getJSONArray("insurantList");
                    // Each array element becomes one SpinnerItem. A missing name or id just leaves
                    // that field unset, and the item is still added.
                    for (int i = 0; i < insurantArray.length(); i++) {
                        JSONObject insurant = insurantArray.getJSONObject(i);
                        SpinnerItem spinnerItem = new SpinnerItem();
                        if (insurant.has("name")) {
                            spinnerItem.setName(insurant.getString("name"));
                        }
                        if (insurant.has("id")) {
                            spinnerItem.setId(insurant.getString("id"));
                        }
                        insurantList.add(spinnerItem);
                    }
                }

                if (data.has("typeList")) {
                    JSONArray typeListArray = data.getJSONArray("typeList");
                    for (int i = 0; i < typeListArray.length(); i++) {
                        JSONObject type = typeListArray.getJSONObject(i);
                        SpinnerItem spinnerItem = new SpinnerItem();
                        if (type.has("name")) {
                            spinnerItem.setName(type.getString("name"));
                        }
                        if (type.has("id")) {
                            spinnerItem.setId(type.getString("id"));
                        }
                        this.typeList.add(spinnerItem);
                    }
                }
            }

        } catch (JSONException ex) {
            // A structural JSONException, such as data not being an object, ends parsing where it
            // happened. Items added before that point stay in the lists, so they can be partial.
            ex.printStackTrace();
        }
    }

    @Override
    public void handleError(Exception error) {

    }

    public List<SpinnerItem> getInsurants() {
        return insurantList;
    }

    public List<SpinnerItem> getTypes() {
        return typeList;
    }

    public Long getApiTimeStamp() {
        return apiTimestamp;
    }
}
