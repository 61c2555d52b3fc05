/*
 * Reacts to the device finishing boot: it starts the heartbeat worker and, when tracking is active
 * and GPS is on, sends one ping to the configured tracking URL on a background thread and
 * schedules the next tracking alarm with the active interval. Other broadcast actions are only
 * logged.
 */
package de.i42.notfallapp2.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import de.i42.notfallapp2.core.sync.PingerHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.heartbeat.HeartBeatWorker;
import de.i42.notfallapp2.location.utils.LocationHelper;
import de.i42.notfallapp2.tracking.alarm.TrackingAlarmScheduler;
import de.i42.notfallapp2.tracking.model.TrackingModel;

import timber.log.Timber;

public class BootBroadCastReceiver extends BroadcastReceiver {

    private String TAG = "ReceiverAlarm";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Timber.tag("TAG").d("onReceive ran");
        Log.d(TAG, "onReceive");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The heartbeat worker starts on every boot, whatever the tracking and GPS checks
            // give.
            HeartBeatWorker.startWorker(context);
            Timber.tag("TAG").d("BOOT_COMPLETED action ran");
            boolean isTrackingActivated = Tracking.isActive(context);
            Timber.tag("TAG").d("BOOT_COMPLETED isTrackingActivated: " + isTrackingActivated);
            boolean isGpsOn = LocationHelper.isGPSOn(context.getApplicationContext());
            Timber.tag("TAG").d("BOOT_COMPLETED isGpsOn: " + isGpsOn);
            if (isTrackingActivated && isGpsOn) {
                Timber.tag("TAG").d("Running the task");
                // onReceive runs on the main thread, so the ping is handed to a background
                // executor; the alarm is scheduled at once without waiting for it.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        DefaultConfig config = DefaultConfig.getInstance(context);
                        PingerHelper.ping(context, config.getTrackingUrl());
                    }
                });
                TrackingAlarmScheduler trackingAlarmScheduler = new TrackingAlarmScheduler();
                trackingAlarmScheduler.scheduleNextAlarm(context, TrackingModel.getActiveTimeInterval(context));
            } else {
                Timber.tag("TAG").d("NOT Running the task");
            }
        }
    }
}
