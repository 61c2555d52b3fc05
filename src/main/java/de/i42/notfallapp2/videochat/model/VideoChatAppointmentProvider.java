package de.i42.notfallapp2.videochat.model;

import android.content.Context;

import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.videochat.api.VideoAppointmentCreateRequest;
import de.i42.notfallapp2.videochat.api.VideoAppointmentPostRequest;
import de.i42.notfallapp2.videochat.api.VideoAppointmentResponse;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VideoChatAppointmentProvider {

	public interface OnCreateRequestListener  {
		public void onCreateResult(VideoChatAppointment appointment);
	}
	
	public interface OnStatusRequestResultListener  {
		public void onStatusRequestResult(VideoChatAppointment appointment);
	}
	
	private final String apiUrl;

	public VideoChatAppointmentProvider(Context applicationContext) {
        apiUrl = DefaultConfig.getInstance(applicationContext).getVideoChatApiUrl();
    }
	
	/***
	 * 
	 * Returns the MD5 hash of the given string as lowercase hex, or an empty string if MD5 is unavailable.
	 */
	public static String getMd5Hash(String string) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(string.getBytes());
			byte[] messageDigestMD5 = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();
			for (byte aMessageDigestMD5 : messageDigestMD5) {
				String h = Integer.toHexString(0xFF & aMessageDigestMD5);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Creates a JSon string from ekv number which should be used as input for api stauts get request.
	 * 
	 * @param ekv ekv number to be converted.
	 * @return json string.
	 */
	private String makeJsonStringForRequestStatus(String ekv) {
		  return "{\"ekvnr\":"+ 
				JSONObject.quote(ekv) + 
				", "+
				"\"hash\":"+
				"\"" +
				getMd5Hash(ekv)+"\""+"}";
	}

	/**
	 * Requests status from api. This method triggers OnStatusRequestResultListener listener.onStatusRequestResult(),
	 * 
	 * @param ekvnr ekv number.
	 * @param c Application context.
	 * @param listener listener which handles the response from api.
	 */
	public void requestStatus(String ekvnr, final Context c, final OnStatusRequestResultListener listener) {

		String jsonData = makeJsonStringForRequestStatus(ekvnr);
		final VideoAppointmentPostRequest apiRequest = new VideoAppointmentPostRequest(apiUrl, jsonData);
		final VideoAppointmentResponse apiResponse = new VideoAppointmentResponse(new ApiResponseListener() {

			@Override
			public void onFinish(ApiResponse apiResponse) {
				VideoAppointmentResponse videoApiResponse = (VideoAppointmentResponse)apiResponse;
				VideoChatAppointment appointment = new VideoChatAppointment(videoApiResponse.getSTATE(), videoApiResponse.getDATE());
				DefaultConfig.getInstance(c).setVideoAppointmentState(appointment.getState());

				if (listener != null) {
					listener.onStatusRequestResult(appointment);
				}

			}

			@Override
			public void onFail(Exception e) {
				//null means no appointment
				VideoChatAppointment appointment = new VideoChatAppointment(0, null);
				if (listener != null) {
					listener.onStatusRequestResult(appointment);
				}

			}
		});

		Api api = new Api();
		api.post(apiRequest, apiResponse);
	}

	/**
	 * Request api to to create a video chat appointment for this user.
	 * 
	 * @param user User information.
	 * @param appointmentDay chat begin.
	 * @param appointmentTime chat time interval.
	 * @param question question 
	 * @param c Application context
	 * @param listener listener which handles the response from api.
	 */
	public void createAppointment(User user, String appointmentDay, String appointmentTime, String question, final Context c,
			final OnCreateRequestListener listener) {
		
		VideoAppointmentCreateRequest.Data data = new VideoAppointmentCreateRequest.Data();
		data.CBD = appointmentDay;
		data.CBT = appointmentTime;
		data.REM = question;
		data.NAME = user.getLastname();
		data.VORNAME = user.getFirstname();
		data.TEL = user.getPhone();
		data.GEBDAT = user.getBirthday();
		data.MAIL = user.getEMail();
		data.KVNR = user.getEKVNr();

		final VideoAppointmentCreateRequest apiRequest = new VideoAppointmentCreateRequest(apiUrl, data);
		final VideoAppointmentResponse apiResponse = new VideoAppointmentResponse(new ApiResponseListener() {

			@Override
			public void onFinish(ApiResponse apiResponse) {
				VideoAppointmentResponse videoApiResponse = (VideoAppointmentResponse)apiResponse;

				VideoChatAppointment appointment = new VideoChatAppointment(videoApiResponse.getSTATE(), videoApiResponse.getDATE());
				DefaultConfig.getInstance(c).setVideoAppointmentState(appointment.getState());
				listener.onCreateResult(appointment);
			}

			@Override
			public void onFail(Exception e) {
				e.printStackTrace();
				VideoChatAppointment appointment = new VideoChatAppointment(0, null);
				listener.onCreateResult(appointment);
			}
		});

		Api api = new Api();
		api.post(apiRequest, apiResponse);
	}

}
