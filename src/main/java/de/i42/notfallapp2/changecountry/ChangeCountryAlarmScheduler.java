/*
 * Schedules and cancels a single exact wake-up alarm that broadcasts to a receiver class, by
 * default the change-country receiver. Both methods rebuild the PendingIntent from the same
 * request code and receiver class. That lets cancelAlarm match the alarm set by scheduleNextAlarm,
 * and scheduling again replaces a pending alarm instead of adding a second one.
 */
package de.i42.notfallapp2.changecountry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChangeCountryAlarmScheduler {

    private static final int ALARM_INTENT_REQUEST_CODE = 700;

    private Class<? extends BroadcastReceiver> receiverClassForPendingIntent;

    public ChangeCountryAlarmScheduler() {
        this(ChangeCountryAlarmBroadcastReceiver.class);
    }

    /**
     * The receiver class is part of the PendingIntent identity, so schedulers built with different
     * classes manage separate alarms.
     */
    public ChangeCountryAlarmScheduler(Class<? extends BroadcastReceiver> receiverClassForPendingIntent) {
        this.receiverClassForPendingIntent = receiverClassForPendingIntent;
    }

    /**
     * delaySeconds is converted to milliseconds on the wall clock, e.g. 300 gives now plus 300000
     * ms. RTC_WAKEUP wakes the device, and the allow-while-idle variant lets the alarm fire during
     * Doze.
     */
    public void scheduleNextAlarm(Context context, long delaySeconds) {
        AlarmManager alarmManager = getAlarmManager(context);

        PendingIntent pendingIntent = getPendingIntent(context, 0);
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delaySeconds * 1000,
                pendingIntent
        );
    }

    public void cancelAlarm(Context context) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancel is only
        // called for an alarm that was actually set.
        PendingIntent pendingIntent = getPendingIntent(context, PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = getAlarmManager(context);

        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    private PendingIntent getPendingIntent(Context context, int flags) {
        Intent intent = new Intent(context, receiverClassForPendingIntent);
        return PendingIntent.getBroadcast(context, ALARM_INTENT_REQUEST_CODE, intent, flags);
    }

    private AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

}
