package de.i42.notfallapp2.tracking.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.i42.notfallapp2.core.sync.PingerHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.location.utils.LocationHelper;
import de.i42.notfallapp2.tracking.Tracking;
import de.i42.notfallapp2.tracking.model.TrackingModel;

import timber.log.Timber;

/**
 * Runs each time the tracking alarm fires. While tracking is active it sends one ping to the
 * tracking URL, then re-arms itself, so a chain of one-shot alarms behaves like a repeating one.
 */
public class TrackingAlarmBroadcastReceiver extends BroadcastReceiver {

    private String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.tag(TAG).d("Intent:" + intent.getAction());
        Timber.tag(TAG).d("TrackingAlarmBroadcastReceiver");

        boolean isTrackingActivated = Tracking.isActive(context);

        Timber.tag(TAG).d("isTrackingActivated: " + isTrackingActivated);

        boolean isGpsOn = LocationHelper.isGPSOn(context.getApplicationContext());

        Timber.tag(TAG).d("isGpsOn: " + isGpsOn);

        if (isTrackingActivated) {
            Timber.tag(TAG).d("done");
            PingerHelper.ping(context, DefaultConfig.getInstance(context).getTrackingUrl());
            int interval = TrackingModel.getActiveTimeInterval(context);

            TrackingAlarmScheduler scheduler = new TrackingAlarmScheduler();

            // Without this re-arm the chain ends after this ping. The interval is in seconds, as
            // the scheduler multiplies it by 1000.
            scheduler.scheduleNextAlarm(context, interval);
        }

    }

}
