/*
 * POST request that creates a video appointment. The URL is used as passed in, and the JSON body
 * is built from the held Data each time getJsonBody is called.
 */
package de.i42.notfallapp2.videochat.api;

import de.i42.notfallapp2.core.api.ApiPostRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an appointment. The body holds the Data fields under their own names.
 */
public class VideoAppointmentCreateRequest extends ApiPostRequest {

    /**
     * Plain holder with public fields, one for each JSON key; no field is required.
     */
    public static class Data {
        public String CBD;
        public String CBT;
        public String REM;
        public String NAME;
        public String VORNAME;
        public String TEL;
        public String GEBDAT;
        public String MAIL;
        public String KVNR;
    }

    private String url;
    private Data data;

    public VideoAppointmentCreateRequest(String url, Data data) {
        this.url = url;
        // Data is held by reference, so a field changed after construction but before getJsonBody
        // shows up in the body.
        this.data = data;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getJsonBody() {
        // In org.json, putting a null value removes the key, so any Data field left null is simply
        // missing from the body.
        JSONObject body = new JSONObject();
        try {
            body.put("CBD", data.CBD);
            body.put("CBT", data.CBT);
            body.put("REM", data.REM);
            body.put("NAME", data.NAME);
            body.put("VORNAME", data.VORNAME);
            body.put("TEL", data.TEL);
            body.put("GEBDAT", data.GEBDAT);
            body.put("MAIL", data.MAIL);
            body.put("KVNR", data.KVNR);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and whatever was put before it is still
            // returned as the body.
            e.printStackTrace();
        }
        return body.toString();
    }
}
