package de.i42.notfallapp.pushnotification.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.i42.notfallapp.pushnotification.R;
import de.i42.notfallapp.pushnotification.data.ParcelableRemoteMessageData;

import java.util.Map;

/**
 * Holt Informationen zu Push Nachrichten, die über Firebase Cloud Messaging verschickt
 * werden und leitet diese weiter.
 */
public class FCMTokenService extends FirebaseMessagingService {
    private final static String TAG = "FCMTokenService";

    private SharedPreferences preferences;

    /**
     * Tritt auf, wenn ein neuer Firebase Cloud Messaging Token verfügbar ist. Der Token wird in den vom
     * PushNotificationService überwachten SharedPreferences gespeichert.
     *
     * @param token neuer Token
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        // Stored under the pending key in the file PushNotificationService listens to; that
        // service moves it to the confirmed key once the backend accepts it.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(getString(R.string.pref_new_push_token), token);
        editor.apply();
    }

    /**
     * Wird aufgerufen, wenn eine Push Benachrichtung angekommen ist. Diese wird an die App, die den
     * konkreten Push Service nutzt, über einen Broadcast weitergesendet.
     *
     * @param remoteMessage empfangene Nachricht
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Übergib die Informationen der Push-Nachricht an des Intent, dass am Broadcast gesendet wird.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages carry no notification part, so title and message are then null while
        // the data map is still passed on.
        String title = notification != null ? notification.getTitle() : null;
        String message = notification != null ? notification.getBody() : null;
        Map<String, String> data = remoteMessage.getData();
        sendBroadcast(title, message, new ParcelableRemoteMessageData(data));
    }

    /**
     * Sendet Infos der Push Nachricht an andere Komponenten über einen Broadcast
     *
     * @param title   Titel der Nachricht
     * @param message Text der Nachricht
     * @param data    Daten der Nachricht
     */
    private void sendBroadcast(String title, String message, ParcelableRemoteMessageData data) {
        // Receivers must register for this action and read these extra keys by the same strings;
        // LocalBroadcastManager delivers only inside this app's process.
        Intent intent = new Intent("intent_filter_message_received");
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_message", message);
        intent.putExtra("extra_data", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Holt SharedPreferences der Firebase Cloud Messaging Komponenten
     *
     * @return SharedPreferences
     */
    private SharedPreferences getPreferences() {
        // Created on first use because the service context is not attached yet when fields are
        // initialised.
        if (preferences == null) {
            preferences = getSharedPreferences(
                    getString(R.string.pref_file_key),
                    Context.MODE_PRIVATE
            );
        }

        return preferences;
    }
}
