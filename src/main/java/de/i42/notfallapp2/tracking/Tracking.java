package de.i42.notfallapp2.tracking;

import android.content.Context;

import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;
import de.i42.notfallapp2.tracking.model.TrackingConfiguration;

/**
 * Tracking counts as active while any of its modes (tracking, live tracking, alarm) is on.
 */
public class Tracking {

    public static boolean isActive(Context context) {
        TrackingConfiguration configuration = new DefaultTrackingConfiguration();
        return configuration.isTrackingActive(context) || configuration.isLiveTrackingActive(context) || configuration.isAlarmActive(context);
    }
}
