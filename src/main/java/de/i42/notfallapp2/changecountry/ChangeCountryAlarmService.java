/*
 * Starts the change-country alarm chain: each start command schedules the first alarm after the
 * short interval, and destroying the service cancels the pending alarm. After that, the receiver
 * keeps the chain going using the two intervals below. The remaining overrides supply the
 * notification channel, id, icon and texts.
 */
package de.i42.notfallapp2.changecountry;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.service.BaseService;

public class ChangeCountryAlarmService extends BaseService {

    /**
     * Both intervals are in seconds, since scheduleNextAlarm multiplies by 1000: 300 s is five
     * minutes and 3600 s is one hour.
     */
    public static final long DEFAULT_FIRST_INTERVAL = 300;
    public static final long DEFAULT_SECOND_INTERVAL = 3600;

    ChangeCountryAlarmScheduler alarmScheduler;
    Context context;

    public ChangeCountryAlarmService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        alarmScheduler = new ChangeCountryAlarmScheduler();
        alarmScheduler.scheduleNextAlarm(this, DEFAULT_FIRST_INTERVAL);

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the context and scheduler saved in onStartCommand, so it cancels the same
        // PendingIntent that was scheduled there.
        alarmScheduler.cancelAlarm(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public String getNotificationChannelId() {
        return "de.i42.ChangeCountry";
    }

    @Override
    public int getNotificationId() {
        return 8000;
    }

    @Override
    public int getSmalIconResourceId() {
        return R.drawable.ic_tracking_notification;
    }

    @Override
    public String getText() {
        return "ChangeCountry via alarm manager";
    }

    @Override
    public String getTitle() {
        return "ChangeCountry Service";
    }

}
