/*
 * Contract for reading and writing the tracking settings, each call taking the Context it needs.
 * It covers three switches (tracking, live tracking, alarm), the interval the user picked for each
 * tracking mode, the tracking period, and intervals with enabled flags that come from the backend.
 * Tracking.isActive reads the three switches and counts tracking as active when any one of them is
 * on.
 */
package de.i42.notfallapp2.tracking.model;

import android.content.Context;

/**
 * The tracking, live tracking and alarm settings, and the intervals the backend prescribes.
 */
public interface TrackingConfiguration {

    boolean isTrackingActive(Context context);
    void setTrackingActive(boolean active, Context context);
    int getTrackingTimeSelectedInterval(Context context);
    void setTrackingSelectedTimeInterval(int timeInterval, Context context);
    int getTrackingPeriod(Context context);
    void setTrackingPeriod(int period, Context context);
    /**
     * The interval choices offered for tracking; each entry's getTimeInterval gives the seconds to
     * store through setTrackingSelectedTimeInterval.
     */
    TrackingDescription[] getTrackingDescriptions(Context context);

    boolean isLiveTrackingActive(Context context);
    void setLiveTrackingActive(boolean active, Context context);
    int getLiveTrackingSelectedTimeInterval(Context context);
    void setLiveTrackingSelectedTimeInterval(int timeInterval, Context context);
    /**
     * The choices for live tracking, paired in the same way with
     * setLiveTrackingSelectedTimeInterval.
     */
    TrackingDescription[] getLiveTrackingDescriptions(Context context);

    boolean isAlarmActive(Context context);
    void setAlarmActive(boolean active, Context context);

    String getPrefBackendLiveTrackingInterval(Context context);
    String getPrefBackendTrackingInterval(Context context);
    /**
     * The int getters take a defValue from the caller, so each call site states its own value for
     * the case that the backend has sent no interval.
     */
    int getBackendLiveTrackingInterval(int defValue, Context context);
    int getBackendTrackingInterval(int defValue, Context context);
    void setBackendLiveTrackingInterval(int interval, Context context);
    void setBackendTrackingInterval(int interval, Context context);

    String getPrefIsBackendLiveTrackingIntervalEnabled(Context context);
    String getPrefIsBackendTrackingIntervalEnabled(Context context);
    /**
     * Each backend interval has its own enabled flag, set and read apart from the interval value
     * itself.
     */
    boolean getIsBackendLiveTrackingIntervalEnabled(Context context);
    boolean getIsBackendTrackingIntervalEnabled(Context context);
    void setIsBackendLiveTrackingIntervalEnabled(boolean enabled, Context context);
    void setIsBackendTrackingIntervalEnabled(boolean enabled, Context context);
}
