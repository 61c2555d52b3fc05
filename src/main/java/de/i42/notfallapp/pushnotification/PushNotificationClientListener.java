package de.i42.notfallapp.pushnotification;

import de.i42.notfallapp.pushnotification.data.ParcelableRemoteMessageData;

/**
 * Told by the push client about incoming messages and by the service about a newly registered
 * token.
 */
public interface PushNotificationClientListener {
    void onMessageReceived(String title, String body, ParcelableRemoteMessageData data);
    void onRegisteredNewToken();
}
