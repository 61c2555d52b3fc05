/*
 * Flavor-specific application class that adds a public way to re-send push notification settings
 * through the shared static client.
 */
package de.i42.notfallapp2.app.application;

import android.app.Application;

public class FlavorApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {

    /*
     * Updates the push notification settings.
     */
    public void updatePushNotificationSettings() {
        pushNotificaitonClient.updateSettings();
    }

}
