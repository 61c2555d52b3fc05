/*
 * On each broadcast, posts a ping tagged "Alarm" to the configured data URL. It then schedules the
 * next alarm for this same receiver with 60, so the pings repeat as a self-renewing chain.
 */
package de.i42.notfallapp2.tracking.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.tracking.alarm.TrackingAlarmScheduler;

public class DummyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        new DummyTrackingTransmitter(context.getString(R.string.config_url_data)).ping("Alarm", context);

        new TrackingAlarmScheduler(DummyBroadcastReceiver.class).scheduleNextAlarm(context, 60L);

    }
}
