package de.i42.notfallapp2.document;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses data.insurantList and data.typeList into SpinnerItem lists. Each list stays empty, never
 * null, when its key is absent.
 */
public class SpinnersResponse extends ApiResponse {

    Long apiTimestamp;

    List<SpinnerItem> spinnerItems = new ArrayList<>();

    List<SpinnerItem> typeList = new ArrayList<>();

    public SpinnersResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response) {
        // A JSONException anywhere below ends parsing. Items added before it stay, so either list
        // can be partial.
        try {
            // A non-numeric apiTimestamp leaves the field null and does not stop the parsing of
            // data.
            if (response.has("apiTimestamp")) {
                try {
                    this.apiTimestamp = response.getLong("apiTimestamp");
                } catch (Exception e) {

                }
            }

            if (response.has("data")) {
                JSONObject jsonput = response.getJSONObject("data");
                if (jsonput.has("insurantList")) {
                    JSONArray insurantArray = jsonput.getJSONArray("insurantList");
                    for (int i = 0; i < insurantArray.length(); i++) {
                        JSONObject insurant = insurantArray.getJSONObject(i);
                        // An entry without name or id is still added with that field unset, so
                        // list positions match the JSON array.
                        SpinnerItem spinnerItem = new SpinnerItem();
                        if (insurant.has("name")) {
                            spinnerItem.setName(insurant.getString("name"));
                        }
                        if (insurant.has("id")) {
                            spinnerItem.setId(insurant.getString("id"));
                        }
                        spinnerItems.add(spinnerItem);
                    }
                }

                if (jsonput.has("typeList")) {
                    JSONArray typeListArray = jsonput.getJSONArray("typeList");
                    for (int i = 0; i < typeListArray.length(); i++) {
                        JSONObject typeList = typeListArray.getJSONObject(i);
                        SpinnerItem spinnerItem = new SpinnerItem();
                        if (typeList.has("name")) {
                            spinnerItem.setName(typeList.getString("name"));
                        }
                        if (typeList.has("id")) {
                            spinnerItem.setId(typeList.getString("id"));
                        }
                        // The local typeList shadows the field; this.typeList is the field.
                        this.typeList.add(spinnerItem);
                    }
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleError(Exception error) {

    }

    /**
     * Returns the field's list itself, so changes made by callers show up in this response.
     */
    public List<SpinnerItem> getInsurants() {
        return spinnerItems;
    }

    public List<SpinnerItem> getTypes() {
        return typeList;
    }

    public Long getApiTimeStamp() {
        return apiTimestamp;
    }
}
