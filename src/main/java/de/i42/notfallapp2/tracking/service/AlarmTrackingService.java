/*
 * Runs a foreground service that schedules tracking alarms through TrackingAlarmScheduler at an
 * interval taken from the start intent. Each start command resolves the interval, saves it, shows
 * the service notification and schedules the next alarm. START_STICKY lets Android restart the
 * service with a null intent, which then reuses the saved interval. onDestroy cancels the alarm
 * through the scheduler and context kept from the last start.
 */
package de.i42.notfallapp2.tracking.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.core.utils.service.BaseService;
import de.i42.notfallapp2.tracking.alarm.TrackingAlarmScheduler;

/**
 * A foreground service that schedules tracking alarms at a given interval
 */
public class AlarmTrackingService extends BaseService {

    public static final String EXTRA_TRACKING_INTERVAL = "de.i42.tracking.service.trackinginterval";

    private static final long DEFAULT_TRACKING_INTERVAL = 5 * 60;
    private static final String PREF_TRACKINT_INTERVAL_KEY = "pref_tracking_interfal";
    Context context;

    TrackingAlarmScheduler alarmScheduler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        long trackingInterval = getTrackingInterval(intent);

        // Saved before scheduling, so a sticky restart without extras gets this same value back.
        saveTrackingInterval(trackingInterval);

        context = this;

        startNotification();

        // Each start command replaces the scheduler, so onDestroy cancels through the one created
        // last.
        alarmScheduler = new TrackingAlarmScheduler();
        alarmScheduler.scheduleNextAlarm(this, trackingInterval);

        return START_STICKY;
    }

    // Falls back to the last saved interval, e.g. when the service is restarted without an intent
    private long getTrackingInterval(Intent intent) {
        long trackingInterval = intent != null ? intent.getLongExtra(EXTRA_TRACKING_INTERVAL, DEFAULT_TRACKING_INTERVAL) : DEFAULT_TRACKING_INTERVAL;
        // The default passed to getLongExtra is never the result: a missing extra reads the saved
        // value, which itself falls back to 300. The extra must be stored as a long, because
        // getLongExtra returns its default for any other type.
        if (intent == null || !intent.hasExtra(EXTRA_TRACKING_INTERVAL)) {
            trackingInterval = Preferences.get(PREF_TRACKINT_INTERVAL_KEY, DEFAULT_TRACKING_INTERVAL, this);
        }
        return trackingInterval;
    }

    private void saveTrackingInterval(long trackingInterval) {
        Preferences.set(PREF_TRACKINT_INTERVAL_KEY, trackingInterval, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.alarmScheduler.cancelAlarm(context);

    }

    @Override
    public String getNotificationChannelId() {
        return "de.i42.alarmtrackingservcie";
    }

    @Override
    public int getNotificationId() {
        return 7000;
    }

    @Override
    public int getSmalIconResourceId() {
        return R.drawable.ic_tracking_notification;
    }

    @Override
    public String getText() {
        return "Tracking via alarm manager";
    }

    @Override
    public String getTitle() {
        return "AlarmTracking Service";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
