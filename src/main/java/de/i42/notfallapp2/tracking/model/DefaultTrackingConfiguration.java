/*
 * Stores the user's tracking, live-tracking and alarm settings as key/value preferences and builds
 * the option lists offered for the intervals. Each getter reads one key through Preferences with a
 * fallback value, and the matching setter writes the same key, so a value persists until it is set
 * again. The four backend keys are not used directly but looked up through the getPref... methods,
 * so reads and writes of each backend value always agree on its key, even in an override. The
 * option lists take their values from TrackingModel constants and their labels from string
 * resources.
 */
package de.i42.notfallapp2.tracking.model;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.Preferences;

public class DefaultTrackingConfiguration implements TrackingConfiguration {

    private static final String PREF_IS_TRACKING_ACTIVE_KEY = "pref_is_tracking_active";
    private static final String PREF_SELECTED_TRACKING_TIME_INTERVAL_KEY = "pref_tracking_selected_time_interval";
    private static final String PREF_TRACKING_PERIOD_KEY = "pref_tracking_period";
    private static final String PREF_LIVE_TRACKING_SELECTED_TIME_INTERVAL_KEY = "pref_live_tracking_selected_time_interval";
    private static final String PREF_IS_LIVE_TRACKING_ACTIVE_KEY = "pref_is_live_tracking_active";
    private static final String PREF_IS_ALARM_ACTIVE_KEY = "pref_is_alarm_active";
    private static final String PREF_BACKEND_LIVE_TRACKING_INTERVAL = "pref_backend_live_tracking_interval";
    private static final String PREF_BACKEND_TRACKING_INTERVAL = "pref_backend_tracking_interval";
    private static final String PREF_IS_BACKEND_TRACKING_INTERVAL_ENABLED = "pref_is_backend_tracking_interval_enabled";
    private static final String PREF_IS_BACKEND_LIVE_TRACKING_INTERVAL_ENABLED = "pref_is_backend_live_tracking_interval_enabled";

    @Override
    public boolean isTrackingActive(Context context) {
        // Defaults to false, so tracking counts as off until true has been stored.
        return Preferences.get(PREF_IS_TRACKING_ACTIVE_KEY, false, context);
    }

    @Override
    public void setTrackingActive(boolean active, Context context) {
        // Only persists the flag; nothing in this method starts or stops tracking.
        Preferences.set(PREF_IS_TRACKING_ACTIVE_KEY, active, context);
    }

    @Override
    public int getTrackingTimeSelectedInterval(Context context) {
        // When nothing is stored this returns DEFAULT_TRACKING_INTERVAL_OPTION, which is 1800.
        return Preferences.get(PREF_SELECTED_TRACKING_TIME_INTERVAL_KEY, TrackingModel.DEFAULT_TRACKING_INTERVAL_OPTION, context);
    }

    @Override
    public void setTrackingSelectedTimeInterval(int timeInterval, Context context) {
        // Stores the int as given; nothing here checks that it is one of the three option values.
        Preferences.set(PREF_SELECTED_TRACKING_TIME_INTERVAL_KEY, timeInterval, context);
    }

    @Override
    public int getTrackingPeriod(Context context) {
        // Falls back to TrackingModel.DEFAULT_TRACKING_PERIOD, 14400, when no period has been
        // stored.
        return Preferences.get(PREF_TRACKING_PERIOD_KEY, TrackingModel.DEFAULT_TRACKING_PERIOD, context);
    }

    @Override
    public void setTrackingPeriod(int period, Context context) {
        Preferences.set(PREF_TRACKING_PERIOD_KEY, period, context);
    }

    @Override
    public TrackingDescription[] getTrackingDescriptions(Context context) {
        // A new array is built on each call, with labels resolved through the given context. The
        // values in order are 300, 1800 and 3600, so index 1 matches the stored default of 1800.
        TrackingDescription timeIntervalDescriptions[] = new TrackingDescription[3];

        timeIntervalDescriptions[0] = new TrackingDescription(context.getString(R.string.tracking_interval_first_title), context.getString(R.string.tracking_interval_first_subtitle), TrackingModel.TRACKING_INTERVAL_OPTION1);
        timeIntervalDescriptions[1] = new TrackingDescription(context.getString(R.string.tracking_interval_second_title), context.getString(R.string.tracking_interval_second_subtitle), TrackingModel.TRACKING_INTERVAL_OPTION2);
        timeIntervalDescriptions[2] = new TrackingDescription(context.getString(R.string.tracking_interval_third_title), context.getString(R.string.tracking_interval_third_subtitle), TrackingModel.TRACKING_INTERVAL_OPTION3);

        return timeIntervalDescriptions;
    }

    @Override
    public boolean isLiveTrackingActive(Context context) {
        return Preferences.get(PREF_IS_LIVE_TRACKING_ACTIVE_KEY, false, context);
    }

    @Override
    public void setLiveTrackingActive(boolean active, Context context) {
        Preferences.set(PREF_IS_LIVE_TRACKING_ACTIVE_KEY, active, context);
    }

    @Override
    public int getLiveTrackingSelectedTimeInterval(Context context) {
        // Falls back to DEFAULT_LIVE_TRACKING_INTERVAL_OPTION, which equals
        // LIVE_TRACKING_INTERVAL_OPTION1, 10.
        return Preferences.get(PREF_LIVE_TRACKING_SELECTED_TIME_INTERVAL_KEY, TrackingModel.DEFAULT_LIVE_TRACKING_INTERVAL_OPTION, context);
    }

    @Override
    public void setLiveTrackingSelectedTimeInterval(int timeInterval, Context context) {
        Preferences.set(PREF_LIVE_TRACKING_SELECTED_TIME_INTERVAL_KEY, timeInterval, context);
    }

    @Override
    public TrackingDescription[] getLiveTrackingDescriptions(Context context) {
        TrackingDescription trackingDescriptions[] = new TrackingDescription[3];

        // Live options carry an empty subtitle. Their values in order are 10, 20 and 30, so the
        // default of 10 is the first entry.
        trackingDescriptions[0] = new TrackingDescription(context.getString(R.string.live_tracking_interval_first_title), "", TrackingModel.LIVE_TRACKING_INTERVAL_OPTION1);
        trackingDescriptions[1] = new TrackingDescription(context.getString(R.string.live_tracking_interval_second_title), "", TrackingModel.LIVE_TRACKING_INTERVAL_OPTION2);
        trackingDescriptions[2] = new TrackingDescription(context.getString(R.string.live_tracking_interval_third_title), "", TrackingModel.LIVE_TRACKING_INTERVAL_OPTION3);


        return trackingDescriptions;
    }

    @Override
    public boolean isAlarmActive(Context context) {
        // Defaults to false when the alarm flag has never been stored, like the tracking and
        // live-tracking flags.
        return Preferences.get(PREF_IS_ALARM_ACTIVE_KEY, false, context);
    }

    @Override
    public void setAlarmActive(boolean active, Context context) {
        Preferences.set(PREF_IS_ALARM_ACTIVE_KEY, active, context);
    }

    @Override
    public int getBackendLiveTrackingInterval(int defValue, Context context) {
        // Unlike the other getters, the fallback comes from the caller: with nothing stored,
        // getBackendLiveTrackingInterval(20, context) returns 20.
        return Preferences.get(getPrefBackendLiveTrackingInterval(context), defValue, context);
    }

    @Override
    public void setBackendLiveTrackingInterval(int interval, Context context) {
        Preferences.set(getPrefBackendLiveTrackingInterval(context), interval, context);
    }

    @Override
    public int getBackendTrackingInterval(int defValue, Context context) {
        // Same pattern as the live variant: the key comes from getPrefBackendTrackingInterval and
        // the fallback from the caller.
        return Preferences.get(getPrefBackendTrackingInterval(context), defValue, context);
    }

    @Override
    public void setBackendTrackingInterval(int interval, Context context) {
        Preferences.set(getPrefBackendTrackingInterval(context), interval, context);
    }

    @Override
    public boolean getIsBackendTrackingIntervalEnabled(Context context) {
        // Defaults to true, so the backend tracking interval counts as enabled until false has
        // been stored. The live variant below uses the same default.
        return Preferences.get(getPrefIsBackendTrackingIntervalEnabled(context), true, context);
    }

    @Override
    public void setIsBackendTrackingIntervalEnabled(boolean enabled, Context context) {
        Preferences.set(getPrefIsBackendTrackingIntervalEnabled(context), enabled, context);
    }

    @Override
    public boolean getIsBackendLiveTrackingIntervalEnabled(Context context) {
        return Preferences.get(getPrefIsBackendLiveTrackingIntervalEnabled(context), true, context);
    }

    @Override
    public void setIsBackendLiveTrackingIntervalEnabled(boolean enabled, Context context) {
        Preferences.set(getPrefIsBackendLiveTrackingIntervalEnabled(context), enabled, context);
    }

    @Override
    public String getPrefBackendLiveTrackingInterval(Context context) {
        // The context is ignored and the key is constant. The backend live-interval getter and
        // setter both go through this method, so changing the key here moves both together.
        return PREF_BACKEND_LIVE_TRACKING_INTERVAL;
    }

    @Override
    public String getPrefBackendTrackingInterval(Context context) {
        return PREF_BACKEND_TRACKING_INTERVAL;
    }

    @Override
    public String getPrefIsBackendLiveTrackingIntervalEnabled(Context context) {
        return PREF_IS_BACKEND_LIVE_TRACKING_INTERVAL_ENABLED;
    }

    @Override
    public String getPrefIsBackendTrackingIntervalEnabled(Context context) {
        return PREF_IS_BACKEND_TRACKING_INTERVAL_ENABLED;
    }
}
