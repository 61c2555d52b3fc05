/*
 * Turns a scheduled job into one POST. onStartJob builds a ChangeLocationRequest from the job's
 * extras, hands it to Api with a response listener and returns at once while the request runs.
 * Each callback sends the local broadcast and then calls jobFinished, which ends the job.
 */
package de.i42.notfallapp.pushnotification.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.PersistableBundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.i42.notfallapp.pushnotification.api.PushLocationChangeResponse;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiPostRequest;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the job NetworkManager.changeLocation schedules: posts the country and the device id to the
 * URL in the job's extras, then broadcasts "intent_filter_iso_uploaded" with the outcome in
 * "is_iso_uploaded_successfully". A failure is not retried here; the app schedules the retry.
 */
public class ChangeCountryJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The extras are read under "url", "country_iso" and "device_id"; a missing key gives
        // null.
        PersistableBundle extras = params.getExtras();
        ChangeLocationRequest request = new ChangeLocationRequest(extras.getString("url"),
                extras.getString("country_iso"), extras.getString("device_id"));
        new Api().post(request, new PushLocationChangeResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse apiResponse) {
                sendResult(true);
                // false asks the scheduler not to reschedule. The broadcast goes out before the
                // job is marked finished.
                jobFinished(params, false);
            }

            @Override
            public void onFail(Exception exc) {
                sendResult(false);
                jobFinished(params, false);
            }
        }));
        // true tells the system that work goes on after this method returns, so the job stays
        // active until jobFinished is called from a callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job that the system stops is not rescheduled.
        return false;
    }

    private void sendResult(boolean success) {
        Intent intent = new Intent("intent_filter_iso_uploaded");
        intent.putExtra("is_iso_uploaded_successfully", success);
        // A local broadcast reaches only receivers registered through LocalBroadcastManager in
        // this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds its body by hand with JSONObject, with just the two keys deviceId and country.
     */
    private static class ChangeLocationRequest extends ApiPostRequest {
        private String url;
        private String countryIso;
        private String deviceId;

        ChangeLocationRequest(String url, String countryIso, String deviceId) {
            this.url = url;
            this.countryIso = countryIso;
            this.deviceId = deviceId;
        }

        @Override
        public String getUrlString() {
            return url;
        }

        @Override
        public String getJsonBody() {
            JSONObject body = new JSONObject();
            try {
                body.put("deviceId", deviceId);
                body.put("country", countryIso);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return body.toString();
        }
    }
}
