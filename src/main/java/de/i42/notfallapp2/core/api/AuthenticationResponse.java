/*
 * Parses the authentication reply into fields that callers read through getters after the response
 * has been handled. Each optional key is read only if present and has its own try block, so one
 * bad value does not stop the others and a missing key leaves its field null. The two tracking
 * intervals are read without a presence check, so a missing key is logged and the field keeps 0.
 * The customer id and the links after it share a single try block. The group name, claim number
 * and contract number getters return "" for null; the other getters can return null. Errors passed
 * to handleError are ignored.
 */
package de.i42.notfallapp2.core.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResponse extends ApiResponse {

    String newsUrlString;
    String emergencyNumberString;
    String emergencyNumberUSAString;
    String emergencyNumberCanadaString;

    String customerGroupName;
    String claimNumber;
    String contractNumber;

    String customerId;
    String overviewDEUrl;
    String overViewENUrl;
    String videoChatUrl;
    String textChatUrl;
    String trackingPeriod;
    /**
     * Stays 0 when the key is missing or not an int; Authenticator applies an interval only if it
     * is above 0 and matches an allowed option.
     */
    int liveTrackingInterval;
    int trackingInterval;

    public AuthenticationResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response) {

        if (response.has("newsUri")) {
            try {
                newsUrlString = response.getString("newsUri");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("emergencyNumber")) {
            try {
                emergencyNumberString = response.getString("emergencyNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("emergencyNumberUSA")) {
            try {
                emergencyNumberUSAString = response.getString("emergencyNumberUSA");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("emergencyNumberCanada")) {
            try {
                emergencyNumberCanadaString = response.getString("emergencyNumberCanada");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("customerGroupName")) {
            try {
                customerGroupName = response.getString("customerGroupName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("claimNumber")) {
            try {
                claimNumber = response.getString("claimNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("contractNumber")) {
            try {
                contractNumber = response.getString("contractNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // There is no has() check here: a missing or non-integer key throws, the trace is logged,
        // and the field keeps its previous value (0 on a fresh object).
        try {
            liveTrackingInterval = response.getInt("live_tracking_interval");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            trackingInterval = response.getInt("tracking_interval");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "customer" shares one try block with the keys below it. If "customer" is absent, the
        // JSONException skips all of them, so the overview links, chat links and tracking period
        // stay null even when the reply contains them.
        try {
            customerId = response.getString("customer");

            if (response.has("overview_de")) {
                overviewDEUrl = response.getString("overview_de");
            }

            if (response.has("overview_en")) {
                overViewENUrl = response.getString("overview_en");
            }

            if (response.has("video_chat_link")) {
                videoChatUrl = response.getString("video_chat_link");
            }

            if (response.has("text_chat_link")) {
                textChatUrl = response.getString("text_chat_link");
            }

            if (response.has("tracking_period")) {
                trackingPeriod = response.getString("tracking_period");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so no field is set or cleared when the request fails.
     */
    @Override
    public void handleError(Exception e) {

    }


    public String getNewsUrlString() {
        return newsUrlString;
    }

    public String getEmergencyNumberString() {
        return emergencyNumberString;
    }

    public String getEmergencyNumberUSAString() {
        return emergencyNumberUSAString;
    }

    public String getEmergencyNumberCanadaString() {
        return emergencyNumberCanadaString;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getOverviewDEUrl() {
        return overviewDEUrl;
    }

    public String getOverViewENUrl() {
        return overViewENUrl;
    }

    /**
     * Turns a missing value (null) into "", so Preferences receives an empty string; the claim and
     * contract getters below do the same.
     */
    public String getCustomerGroupName() {
        return (customerGroupName != null ? customerGroupName : "");
    }

    public String getClaimNumber() {
        return (claimNumber != null ? claimNumber : "");
    }

    public String getContractNumber() {
        return (contractNumber != null ? contractNumber : "");
    }

    public String getVideoChatUrl() {
        return videoChatUrl;
    }

    public String getTextChatUrl() {
        return textChatUrl;
    }

    /**
     * Returned as the raw string; Authenticator parses it as an integer and skips null or "".
     */
    public String getTrackingPeriod() {
        return trackingPeriod;
    }

    public int getBackendLiveTrackingInterval() { return liveTrackingInterval; }

    public int getBackendTrackingInterval() { return trackingInterval; }

}
