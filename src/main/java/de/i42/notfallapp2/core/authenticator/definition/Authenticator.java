/*
 * Posts the authentication request and, when a reply arrives, copies the returned values into
 * Preferences and the tracking configuration before reporting success. authenticate serializes the
 * configuration with toJSON and posts it to the auth URL from DefaultConfig. The anonymous
 * listener stores the customer id, emergency numbers, links and customer data, along with the raw
 * backend tracking intervals. Each interval becomes the selected one only when its backend switch
 * is enabled and the value equals one of three allowed options; the tracking period is parsed
 * last. onAuthenticationSuccess fires only after all of this, so the listener can read the new
 * values. A failure is forwarded with nothing stored.
 */
package de.i42.notfallapp2.core.authenticator.definition;

import android.content.Context;

import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.api.AuthenticationPostRequest;
import de.i42.notfallapp2.core.api.AuthenticationResponse;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;
import de.i42.notfallapp2.tracking.model.TrackingModel;

public abstract class Authenticator {

    private final AuthenticatorConfiguration configuration;
    private final AuthenticatorListener listener;
    private final Context context;

    protected Authenticator(AuthenticatorConfiguration configuration,
                            AuthenticatorListener listener, Context context) {
        // All three arguments are required; a null throws IllegalArgumentException here instead of
        // failing later inside the response callback.
        if (configuration == null || listener == null || context == null) {
            throw new IllegalArgumentException("AuthenticatorConfiguration, AuthenticatorListener" +
                    " and Context must be valid values.");
        }
        this.configuration = configuration;
        this.listener = listener;
        this.context = context;
    }

    public void authenticate() {

        // Declared final so the anonymous listener can capture it.
        final Config config = DefaultConfig.getInstance(context);
        String urlAuth = DefaultConfig.getInstance(context).getUrlAuth();

        new Api().post(new AuthenticationPostRequest(urlAuth, configuration.toJSON().toString()),
                new AuthenticationResponse(new ApiResponseListener() {
                    @Override
                    public void onFinish(ApiResponse response) {
                        AuthenticationResponse resp = (AuthenticationResponse) response;

                        // Reads the stored PIN and writes it back under the same key; when none
                        // was stored, this writes the default "".
                        String pinCode = Preferences.get(config.getPrefPinCodeKey(), "", context);
                        Preferences.set(config.getPrefPinCodeKey(), pinCode, context);
                        // Values that the reply left out are passed to Preferences.set as null,
                        // except the group name, claim number and contract number, whose getters
                        // return "".
                        Preferences.set(config.getPrefCustomerKey(), resp.getCustomerId(), context);
                        Preferences.set(config.getPrefEmergencyPhoneKey(), resp.getEmergencyNumberString(), context);
                        Preferences.set(config.getPrefEmergencyPhoneUSAKey(), resp.getEmergencyNumberUSAString(), context);
                        Preferences.set(config.getPrefEmergencyPhoneCanadaKey(), resp.getEmergencyNumberCanadaString(), context);
                        Preferences.set(config.getPrefOverviewDEKey(), resp.getOverviewDEUrl(), context);
                        Preferences.set(config.getPrefOverviewENKey(), resp.getOverViewENUrl(), context);
                        Preferences.set(config.getPrefCustomerGroupNameKey(), resp.getCustomerGroupName(), context);
                        Preferences.set(config.getPrefClaimNumberKey(),resp.getClaimNumber(), context);
                        Preferences.set(config.getPrefContractNumberKey(),resp.getContractNumber(), context);
                        Preferences.set(config.getPrefBackendVideoChatApiKey(), resp.getVideoChatUrl(), context);
                        Preferences.set(config.getPrefBackendTextChatApiKey(), resp.getTextChatUrl(), context);

                        // Update tracking configuration settings according with the server configuration
                        int liveTrackingInterval = resp.getBackendLiveTrackingInterval();
                        int trackingInterval = resp.getBackendTrackingInterval();
                        DefaultTrackingConfiguration trackingConfig = new DefaultTrackingConfiguration();
                        // The raw backend intervals are stored unconditionally; only the selected
                        // intervals are guarded by the checks below.
                        trackingConfig.setBackendLiveTrackingInterval(liveTrackingInterval, context);
                        trackingConfig.setBackendTrackingInterval(trackingInterval, context);

                        // Example: a value of 0, such as a missing key, or a value matching none
                        // of the three options keeps the current selection. Only an exact match
                        // while the backend switch is enabled replaces it. The > 0 test keeps a
                        // missing interval from being applied even if an option constant were 0.
                        if (trackingConfig.getIsBackendLiveTrackingIntervalEnabled(context) && liveTrackingInterval > 0 &&
                                (liveTrackingInterval == TrackingModel.LIVE_TRACKING_INTERVAL_OPTION1 ||
                                        liveTrackingInterval == TrackingModel.LIVE_TRACKING_INTERVAL_OPTION2 ||
                                        liveTrackingInterval == TrackingModel.LIVE_TRACKING_INTERVAL_OPTION3))
                        {
                            trackingConfig.setLiveTrackingSelectedTimeInterval(liveTrackingInterval, context);
                        }

                        if (trackingConfig.getIsBackendTrackingIntervalEnabled(context) && trackingInterval > 0 &&
                                (trackingInterval == TrackingModel.TRACKING_INTERVAL_OPTION1 ||
                                        trackingInterval == TrackingModel.TRACKING_INTERVAL_OPTION2 ||
                                        trackingInterval == TrackingModel.TRACKING_INTERVAL_OPTION3))
                        {
                            trackingConfig.setTrackingSelectedTimeInterval(trackingInterval, context);
                        }

                        // Runs before the success callback so the tracking period is already
                        // stored when the listener reacts.
                        setupTrackingPeriod(resp);
                        listener.onAuthenticationSuccess();
                    }

                    @Override
                    public void onFail(Exception e) {
                        listener.onAuthenticationFail(e);
                    }
                }));
    }

    /**
     * The period arrives as a string: "24" stores 24, while "24h" throws NumberFormatException,
     * which is logged, and the stored period stays unchanged. A null or empty value is skipped.
     */
    private void setupTrackingPeriod(AuthenticationResponse resp) {

        String period = resp.getTrackingPeriod();
        if (period != null && !period.isEmpty())
        {
            try
            {
                int trackingPeriod = Integer.valueOf(period);
                DefaultTrackingConfiguration configuration = new DefaultTrackingConfiguration();
                configuration.setTrackingPeriod(trackingPeriod, context);
            }
            catch (NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
