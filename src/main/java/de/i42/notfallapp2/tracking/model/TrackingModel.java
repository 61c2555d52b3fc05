/*
 * Holds the interval, period and alarm constants shared by the tracking code and persists the
 * currently active time interval under its own preference key. The constants are public static but
 * not final. Each default copies its option's value when the class loads, so reassigning an option
 * later does not change its default.
 */
package de.i42.notfallapp2.tracking.model;

import android.content.Context;

import de.i42.notfallapp2.core.utils.Preferences;

public class TrackingModel {

    public static int NON_TRACKING_DEFAULT_INTERVAL = 300;

    public static String PREF_ACTIVE_TIME_INTERVAL_KEY = "PREF_ACTIVE_TIME_INTERVAL_KEY";

    public static int TRACKING_INTERVAL_OPTION1 = 300;
    public static int TRACKING_INTERVAL_OPTION2 = 1800;
    public static int TRACKING_INTERVAL_OPTION3 = 3600;

    public static int LIVE_TRACKING_INTERVAL_OPTION1 = 10;
    public static int LIVE_TRACKING_INTERVAL_OPTION2 = 20;
    public static int LIVE_TRACKING_INTERVAL_OPTION3 = 30;

    public static int DEFAULT_LIVE_TRACKING_INTERVAL_OPTION = LIVE_TRACKING_INTERVAL_OPTION1;

    public static int DEFAULT_TRACKING_INTERVAL_OPTION = TRACKING_INTERVAL_OPTION2;

    public static int DEFAULT_TRACKING_PERIOD = 14400;

    public static int ALARM_TIME_INTERVAL = 60;

    public static int getActiveTimeInterval(Context context) {
        // Returns 300 both when nothing is stored and after setActiveTimeIntervalTODEFAULT has
        // run.
        return Preferences.get(PREF_ACTIVE_TIME_INTERVAL_KEY, NON_TRACKING_DEFAULT_INTERVAL, context);
    }

    public static void setActiveTimeInterval(int timeInterval, Context context) {
        Preferences.set(PREF_ACTIVE_TIME_INTERVAL_KEY, timeInterval, context);
    }

    public static void setActiveTimeIntervalTODEFAULT(Context context) {
        Preferences.set(PREF_ACTIVE_TIME_INTERVAL_KEY, NON_TRACKING_DEFAULT_INTERVAL, context);
    }

}
