/*
 * Base for services that run in the foreground behind a status notification built from the title,
 * text, icon, notification ID and channel ID that subclasses supply. startNotification builds the
 * notification and calls startForeground; from API 26 it first creates the notification channel,
 * and from API 29 it also declares the data-sync foreground service type. Nothing in this class
 * calls startNotification, so each subclass must call it itself.
 */
package de.i42.notfallapp2.core.utils.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public abstract class BaseService extends Service {

    public abstract String getTitle();

    public abstract String getText();

    public abstract int getNotificationId();

    public abstract int getSmalIconResourceId();

    /**
     * Used both to create the channel and to build the notification on API 26 and later, so it
     * must return the same value on each call.
     */
    public abstract String getNotificationChannelId();

    protected void startNotification() {
        String title = getTitle();
        String message = getText();
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification only shows once its channel exists; creating a
            // channel whose ID already exists does not add a second one.
            initNotificationChannel();
            Notification.Builder builder = new Notification.Builder(this, getNotificationChannelId())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSmallIcon(getSmalIconResourceId());
            notification = builder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the service type passed here must be among the types declared for
                // this service in the manifest, or startForeground throws.
                startForeground(getNotificationId(), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(getNotificationId(), notification);
            }
        } else {
            // The pre-26 path builds without a channel ID, so the priority set here takes the
            // place of channel importance.
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                    .setSmallIcon(getSmalIconResourceId()).build();
            startForeground(getNotificationId(), notification);
        }
    }

    private void initNotificationChannel() {
        // Keeps NotificationChannel, which only exists from API 26, from being touched on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel's user-visible name is the same as the notification title.
            CharSequence channelName = getTitle();
            NotificationChannel notificationChannel = new NotificationChannel(getNotificationChannelId(), channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
