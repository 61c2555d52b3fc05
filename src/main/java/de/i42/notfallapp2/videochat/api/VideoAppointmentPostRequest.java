package de.i42.notfallapp2.videochat.api;

import de.i42.notfallapp2.core.api.ApiPostRequest;

/**
 * Sends a ready-made JSON string, as VideoChatAppointmentProvider builds it for the status request.
 */
public class VideoAppointmentPostRequest extends ApiPostRequest {

    private String url;
    private String jsonData;

    public VideoAppointmentPostRequest(String url, String jsonData) {
        this.url = url;
        this.jsonData = jsonData;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getJsonBody() {
        return jsonData;
    }
}
