/*
 * Arms and cancels the one-shot wake-up alarm that drives the tracking pings. scheduleNextAlarm
 * sets an exact RTC_WAKEUP alarm that also fires in idle mode, and cancelAlarm looks up the
 * matching PendingIntent without creating one and cancels it only if it exists. Both build the
 * PendingIntent from the fixed request code and the receiver class chosen at construction, so they
 * address the same alarm, and scheduling again replaces any alarm still pending.
 */
package de.i42.notfallapp2.tracking.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class TrackingAlarmScheduler {

    private static final int ALARM_INTENT_REQUEST_CODE = 600;
    private String TAG = "ReceiverAlarm";
    private Class<? extends BroadcastReceiver> receiverClassForPendingIntent;

    public TrackingAlarmScheduler(Class<? extends BroadcastReceiver> receiverClassForPendingIntent) {
        this.receiverClassForPendingIntent = receiverClassForPendingIntent;
    }

    public TrackingAlarmScheduler() {
        this(TrackingAlarmBroadcastReceiver.class);
    }

    public void scheduleNextAlarm(Context context, long timeInterval) {
        AlarmManager alarmManager = getAlarmManager(context);
        PendingIntent pendingIntent = getPendingIntent(context, 0);
        // timeInterval is in seconds and becomes an absolute wall-clock time in milliseconds, e.g.
        // 30 gives now + 30000 ms.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timeInterval * 1000), pendingIntent);
    }

    public void cancelAlarm(Context context) {
        Timber.tag(TAG).d("cancelAlarm called");
        PendingIntent pendingIntent = getPendingIntent(context, PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = getAlarmManager(context);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    private PendingIntent getPendingIntent(Context context, int flag) {
        return PendingIntent.getBroadcast(context, ALARM_INTENT_REQUEST_CODE, new Intent(context, receiverClassForPendingIntent), flag);
    }

    private AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
