/*
 * Parses a video appointment API reply into an integer STATE and a DATE string for the getters.
 * handleResponse fills no other fields.
 */
package de.i42.notfallapp2.videochat.api;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAppointmentResponse extends ApiResponse {
	/**
	 * Stays -1 when the reply has no STATE or parsing fails.
	 */
	int STATE = -1;
	String DATE = null;
	String URL;
	String SOCKETSERVER;
	String RETURNURI;
	String REM;
	String CBD;
	String CBT;
	
	public VideoAppointmentResponse(ApiResponseListener listener) {
		super(listener);
	}

	@Override
	public void handleResponse(JSONObject data) {
		try {
			if (data.has("STATE")) {
				STATE = data.getInt("STATE");
			}
			// A JSON null is skipped, so DATE stays null instead of becoming the text "null".
			if (data.has("DATE") && !data.isNull("DATE")) {
				DATE = data.getString("DATE");
			}
		} catch (JSONException e) {
			// STATE is read first, so a failure on DATE still keeps the parsed STATE.
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(Exception error) {

	}
	
	public int getSTATE(){
		return STATE;
	}
	
	public String getDATE(){
		return DATE;
		
	}

}
