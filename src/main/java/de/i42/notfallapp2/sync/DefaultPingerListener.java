/*
 * Pinger listener that only logs each ping's outcome under the tag "Pinger", at debug level on
 * success and at error level with the exception message on failure.
 */
package de.i42.notfallapp2.sync;

import android.content.Context;
import android.util.Log;

import de.i42.notfallapp2.core.sync.Pinger;

/**
 * The handling every ping gets: the outcome is logged.
 */
public class DefaultPingerListener implements Pinger.PingerListener {

    /**
     * Protected so that subclasses can reach the context handed in at construction.
     */
    protected Context context;

    public DefaultPingerListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPingSuccess() {
        Log.d("Pinger", "ping sent");
    }

    @Override
    public void onPingFail(Exception e) {
        Log.e("Pinger", "ping failed: " + e.getMessage());
    }
}
