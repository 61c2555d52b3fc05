/*
 * Static helpers that check whether a given service class is running and stop it through an
 * Activity.
 */
package de.i42.notfallapp2.core.utils.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class ServiceHelper {

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name. From API 26 getRunningServices returns only the
        // caller's own services, so only this app's services can be found.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void stopService(Activity activity, Class<?> serviceClass) {
        // The explicit intent names the service class; stopService's result, whether a running
        // service was stopped, is ignored.
        activity.stopService(new Intent(activity, serviceClass));
    }
}
