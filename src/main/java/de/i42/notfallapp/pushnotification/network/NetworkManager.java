/*
 * Makes the push backend calls for registration, settings update and token update. Each call posts
 * a request through Api to a URL read from string resources, with a typed response object. Its
 * ApiResponseListener casts the result and forwards success or failure to one of the nested
 * callback interfaces. Location changes are not posted directly: they are put into a persisted
 * JobScheduler job for ChangeCountryJobService, which carries the country, device id and URL.
 */
package de.i42.notfallapp.pushnotification.network;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import de.i42.notfallapp.pushnotification.R;
import de.i42.notfallapp.pushnotification.api.PushLocationChangeResponse;
import de.i42.notfallapp.pushnotification.api.PushRegisterRequest;
import de.i42.notfallapp.pushnotification.api.PushRegisterResponse;
import de.i42.notfallapp.pushnotification.api.PushSettingsRequest;
import de.i42.notfallapp.pushnotification.api.PushSettingsResponse;
import de.i42.notfallapp.pushnotification.api.PushUpdateRequest;
import de.i42.notfallapp.pushnotification.api.PushUpdateResponse;
import de.i42.notfallapp.pushnotification.config.Module;
import de.i42.notfallapp.pushnotification.config.ModuleDescription;
import de.i42.notfallapp.pushnotification.service.ChangeCountryJobService;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import java.util.List;

public class NetworkManager {
    /**
     * Scheduling again with this id replaces a pending job, so only the latest location change is
     * kept.
     */
    static final int CHANGE_LOCATION_JOB_ID = 1001;
    /**
     * Used to read the endpoint string resources and to get the JobScheduler system service.
     */
    private Context context;

    public interface ChangeLocationListener {
        void onChangeLocationFail(Exception exc);
        void onChangeLocationSuccess(PushLocationChangeResponse pushLocationChangeResponse);
    }
    public interface RegisterListner {
        void onRegisterFail(Exception exc);
        void onRegisterSuccess(PushRegisterResponse pushRegisterResponse);
    }
    public interface UpdateSettingsListener {
        void onUpdateSettignsSuccess(PushSettingsResponse pushSettingsResponse);
        void onUpdateSettingsFail(Exception exc);
    }
    public interface UpdateTokenListener {
        void onUpdateTokenFail(Exception exc);
        void onUpdateTokenSuccess(PushUpdateResponse pushUpdateResponse);
    }

    public NetworkManager(Context context) {
        this.context = context;
    }

    /**
     * An empty token sends nothing and never calls registerListner; a null token throws
     * NullPointerException. The module descriptions are turned into a Module array for the
     * request.
     */
    public void register(String pushToken, List<ModuleDescription> moduleDescriptionList,
                         String language, String deviceId,
                         String appId, final RegisterListner registerListner) {
        if (pushToken.length() > 0) {
            Module[] modules = Module.getModulesFormDataSources(moduleDescriptionList);
            String pnUrl = getRegisterPnUrl();
            PushRegisterRequest apiRequest = new PushRegisterRequest(pnUrl, pushToken, deviceId,
                    language, appId, modules);
            // onFinish casts the ApiResponse to PushRegisterResponse, so a response of any other
            // type would throw ClassCastException inside the callback.
            new Api().post(apiRequest, new PushRegisterResponse(
                    new ApiResponseListener() {
                        @Override
                        public void onFinish(ApiResponse apiResponse) {
                            registerListner.onRegisterSuccess((PushRegisterResponse)apiResponse);
                        }

                        @Override
                        public void onFail(Exception exc) {
                            registerListner.onRegisterFail(exc);
                        }
                    }));
        }
    }

    /**
     * Unlike register and udpateToken, this method has no guard, so it always sends a request,
     * even with empty ids.
     */
    public void updateSettigns(String appId, String deviceId, List<ModuleDescription> moduleDescriptionList, final UpdateSettingsListener updateListener) {
        String pnUrl = getUpdateSettingsPnUrl();
        Module[] modules = Module.getModulesFormDataSources(moduleDescriptionList);
        new Api().post(new PushSettingsRequest(pnUrl, appId, deviceId, modules),
                new PushSettingsResponse(new ApiResponseListener() {
                    public void onFinish(ApiResponse apiResponse) {
                        updateListener.onUpdateSettignsSuccess((PushSettingsResponse) apiResponse);
                    }

                    @Override
                    public void onFail(Exception exc) {
                        updateListener.onUpdateSettingsFail(exc);
                    }
                }));
    }

    /**
     * The guard checks deviceId, not the token: an empty deviceId sends nothing and calls no
     * listener method, while an empty token is still posted.
     */
    public void udpateToken(String pushToken, String deviceId, final UpdateTokenListener updateListener) {
        String pnUrl = getUpdateTokenPnUrl();
        if (deviceId.length() > 0) {
            new Api().post(new PushUpdateRequest(pnUrl, pushToken, deviceId),
                    new PushUpdateResponse(new ApiResponseListener() {
                        public void onFinish(ApiResponse apiResponse) {
                            updateListener.onUpdateTokenSuccess((PushUpdateResponse) apiResponse);
                        }

                        @Override
                        public void onFail(Exception exc) {
                            updateListener.onUpdateTokenFail(exc);
                        }
                    }));
        }
    }

    /**
     * Returns once the job is scheduled; the network call itself happens later, in the job
     * service.
     */
    public void changeLocation(String countryIso, String devideId, final ChangeLocationListener changeLocationListener) {
        String pnUrl = getLocationChagnePnUrl();
        // The change is sent by a persisted job once a network is available
        ComponentName serviceName = new ComponentName(this.context, ChangeCountryJobService.class);
        // These three extras are all the data the job receives, so country, device id and endpoint
        // must all be captured here.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("country_iso", countryIso);
        bundle.putString("device_id", devideId);
        bundle.putString("url", pnUrl);
        // A persisted job survives reboot and needs the RECEIVE_BOOT_COMPLETED permission.
        JobInfo job = new JobInfo.Builder(CHANGE_LOCATION_JOB_ID, serviceName).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true).setExtras(bundle).build();
        ((JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    /**
     * Each endpoint URL is read from resources on every call, not cached.
     */
    private String getRegisterPnUrl() {
        return this.context.getString(R.string.config_pn_url_register);
    }

    private String getUpdateTokenPnUrl() {
        return this.context.getString(R.string.config_pn_url_update);
    }

    private String getUpdateSettingsPnUrl() {
        return this.context.getString(R.string.config_pn_url_settigns);
    }

    private String getLocationChagnePnUrl() {
        return this.context.getString(R.string.config_pn_url_change_location);
    }
}
