/*
 * Posts a single notification that opens the given intent when tapped. On Android O and later it
 * first registers a channel for the given id. It then wraps the intent in a pending intent and
 * hands the built notification to the system notification manager.
 */
package de.i42.notfallapp2.core.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    /**
     * Shows a notification that opens the given intent when tapped. The channel is created on
     * Android O and later, named after the title.
     */
    public static void startNotification(Context context, String title, String text, int notificationId,
                                         Intent intent, String channelId, int smallIconResourceId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older systems skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The notification id also serves as the request code, so each id gets its own pending
        // intent, and FLAG_UPDATE_CURRENT puts the new intent's extras into an earlier one with
        // the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIconResourceId)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again with the same id replaces the notification already shown.
        notificationManager.notify(notificationId, builder.build());
    }
}
