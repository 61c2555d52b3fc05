/*
 * Keeps a persisted firing count in Preferences, and that count picks the delay for each next
 * alarm. The alarm chain therefore reschedules itself from inside this receiver, with no outside
 * scheduler needed after the first alarm.
 */
package de.i42.notfallapp2.changecountry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.i42.notfallapp2.app.application.BaseApplication;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;

/**
 * Runs on each alarm firing: counts the firing, sets the next alarm, then sends the configured
 * country and device id to the push client.
 */
public class ChangeCountryAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Number of firings, counted after the increment in onReceive, for which the short interval is
     * still chosen.
     */
    public static final long TIMES_TO_REPEAT_FIRST_INTERVAL = 3;
    private static final String PREF_CHANGE_COUNTRY_REPEATED_TIMES = "pref_change_country_repeated_times";
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The count is stored before getInterval reads it, so the chosen interval already reflects
        // this firing.
        setRepeatedTimes(getRepeatedTimes(context) + 1, context);
        // Rescheduling happens on each firing because an exact allow-while-idle alarm fires only
        // once; without this call the chain would stop after one alarm.
        new ChangeCountryAlarmScheduler().scheduleNextAlarm(context, getInterval(context));

        Config config = DefaultConfig.getInstance(context);
        String deviceId = config.getDeviceId();
        String iso3166 = config.getCountryNamesIso();

        BaseApplication.pushNotificaitonClient.changeLocation(iso3166, deviceId);
    }

    /**
     * Reads the stored count: 0, 1 or 2 give 300 s and 3 or more give 3600 s. The service's
     * initial alarm and the alarms set by firings one and two use the short delay, and every later
     * alarm uses the long one.
     */
    public static long getInterval(Context context) {
        if (Preferences.get(PREF_CHANGE_COUNTRY_REPEATED_TIMES, 0, context) < TIMES_TO_REPEAT_FIRST_INTERVAL) {
            return ChangeCountryAlarmService.DEFAULT_FIRST_INTERVAL;
        } else {
            return ChangeCountryAlarmService.DEFAULT_SECOND_INTERVAL;
        }
    }

    /**
     * Defaults to 0 when nothing has been stored yet.
     */
    public static int getRepeatedTimes(Context context) {
        return Preferences.get(PREF_CHANGE_COUNTRY_REPEATED_TIMES, 0, context);
    }

    public static void setRepeatedTimes(int repeatedTimes, Context context) {
        Preferences.set(PREF_CHANGE_COUNTRY_REPEATED_TIMES, repeatedTimes, context);
    }

}
