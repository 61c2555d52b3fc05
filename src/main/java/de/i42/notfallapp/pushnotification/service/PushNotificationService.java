/*
 * Runs as a foreground service that keeps the device's push token in sync with a backend. Two keys
 * in a private SharedPreferences file hold the confirmed token and a pending new one. A change to
 * the pending key, or a start of the service, runs makeCheck, which registers the pending token if
 * no confirmed token exists yet and updates it otherwise. Success callbacks then move the pending
 * token into the confirmed slot and clear the pending one. Network calls do nothing until a bound
 * client passes a ModuleDataSource through the binder.
 */
package de.i42.notfallapp.pushnotification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import de.i42.notfallapp.pushnotification.PushNotificationClientListener;
import de.i42.notfallapp.pushnotification.R;
import de.i42.notfallapp.pushnotification.api.PushRegisterResponse;
import de.i42.notfallapp.pushnotification.api.PushSettingsResponse;
import de.i42.notfallapp.pushnotification.api.PushUpdateResponse;
import de.i42.notfallapp.pushnotification.config.ModuleDataSource;
import de.i42.notfallapp.pushnotification.config.ModuleDescription;
import de.i42.notfallapp.pushnotification.network.NetworkManager;

import java.util.List;
import java.util.Locale;

public class PushNotificationService extends Service implements
        NetworkManager.RegisterListner,
        NetworkManager.UpdateSettingsListener,
        NetworkManager.UpdateTokenListener {

    private final static String TAG = "PushNotificationService";

    /**
     * Fixed non-zero id for startForeground, which rejects an id of zero; both branches of
     * startNotification reuse it, so one notification is kept.
     */
    private static final int NOTIFICATION_ID = 42;
    /**
     * Must match the id the channel is created with, or the O+ notification has no channel to post
     * to.
     */
    protected static final String NOTIFICATION_CHANNEL_ID_SERVICE = "de.i42.pushnotification.service";

    private final IBinder binder = new PushNotificationBinder();
    /**
     * Called from onRegisterSuccess, so a bound client is expected to set this before a
     * registration can complete.
     */
    public PushNotificationClientListener pushNotificationClientListener;

    private ModuleDataSource moduleDataSource;
    private NetworkManager networkManager;
    private SharedPreferences preferences;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Promotes the service to the foreground before any preference or network work.
        startNotification();

        getPreferences().registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);

        // Picks up a token that was stored while no listener was registered, for example before
        // this service started.
        makeCheck();

        // After the system kills the service it recreates it and calls this method again, which
        // repeats the check.
        return START_STICKY;
    }


    /**
     * Wenn ein neuer Push Service Token in SharedPreferences liegt, dann wird die Funktion
     * syncToken() ausgelöst, die den neuen Token auf dem Backend registriert/updated.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String key) {
                    // Only the cached preferences file is relevant; only the pending-token key
                    // triggers a sync, so writes to the confirmed token are ignored.
                    if (sharedPreferences.equals(getPreferences())) {
                        if (key.equals(getString(R.string.pref_new_push_token))) {
                            makeCheck();
                        }
                    }
                }
            };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops callbacks into a destroyed service, since the listener reaches its methods through
        // the enclosing instance.
        getPreferences().unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Aktualisiert den Push Token am Backend mit ResponseListener
     * @param oldPushToken bisheriger Token
     * @param pushToken neuer Token
     */
    private void updateToken(String oldPushToken, String pushToken) {
        if (moduleDataSource == null) {
            return;
        }

        // Only the new token and the device id are sent; oldPushToken is not passed on.
        getNetworkManager().udpateToken(pushToken, moduleDataSource.getDeviceId(), this);
    }

    private void registerToken(String token) {
        if (moduleDataSource == null) {
            // Returning here leaves the pending token stored, so the next start or token change
            // tries again.
            return;
        }

        // Two-letter language code of the device locale, e.g. "de" for German.
        String language = Locale.getDefault().getLanguage();
        String client_id = moduleDataSource.getDeviceId();
        String app_id = moduleDataSource.getAppId();
        List<ModuleDescription> description = moduleDataSource.getModulesDescription();
        getNetworkManager().register(token, description, language, client_id, app_id, this);
    }

    public void changeLocation(String countryIso, String deviceId) {
        if (moduleDataSource == null) {
            return;
        }

        // A null listener means the outcome is not reported back.
        getNetworkManager().changeLocation(countryIso, deviceId, null);
    }


    public void updateSettings() {
        if (moduleDataSource == null) {
            return;
        }

        String client_id = moduleDataSource.getDeviceId();
        String app_id = moduleDataSource.getAppId();
        List<ModuleDescription> description = moduleDataSource.getModulesDescription();
        getNetworkManager().updateSettigns(app_id, client_id, description, this);
    }

    @Override
    public void onRegisterSuccess(PushRegisterResponse response) {
        pushNotificationClientListener.onRegisteredNewToken();

        /*
         * Zum Update müssen aktueller und alter Token angegeben werden. Daher wird der bestätigte
         * Token in SharedPreferences gespeichert und der neue Token danach geleert.
         */
        // A second success of overlapping requests finds the pending token already cleared and
        // keeps the confirmed one.
        if (getNewPushToken().length() != 0) {
            // Moving the token to the confirmed slot sends the next sync down the update path,
            // e.g. pending "B" with an empty confirmed slot registers "B"; afterwards confirmed is
            // "B", pending is empty, and a later token "C" is sent as an update.
            setPushToken(getNewPushToken());

            // Clearing the key fires the preference listener again; makeCheck then reads an empty
            // string and stops.
            setNewPushToken("");
        }
    }

    @Override
    public void onRegisterFail(Exception e) {
        // Only logged; the pending token stays, so a later start or token change retries
        // registration.
        Log.d(TAG, "onRegisterFail: " + e.getLocalizedMessage());
    }

    @Override
    public void onUpdateTokenSuccess(PushUpdateResponse response) {
        // A second success of overlapping requests finds the pending token already cleared and
        // keeps the confirmed one.
        if (getNewPushToken().length() != 0) {
            // Same hand-over as after registration: the updated token becomes the confirmed one.
            setPushToken(getNewPushToken());

            setNewPushToken("");
        }
    }

    @Override
    public void onUpdateTokenFail(Exception exception) {
        // Only logged; the pending token stays stored for a later retry.
        Log.d(TAG, "onUpdateTokenFail: " + exception.getLocalizedMessage());
    }

    @Override
    public void onUpdateSettignsSuccess(PushSettingsResponse response) {

    }

    @Override
    public void onUpdateSettingsFail(Exception e) {

    }
    /**
     * Holt gespeicherten Push Token. Wird benötigt, um neuen Token zu registrieren, falls vorhanden.
     *
     * @return Token, oder leerer String
     */
    private String getPushToken() {
        SharedPreferences preferences = getPreferences();

        return preferences.getString(getString(R.string.pref_push_token), "");
    }

    /**
     * Speichert den abgeglichenen Push Token in SharedPreferences.
     *
     * @param pushToken Token
     */
    private void setPushToken(String pushToken) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putString(getString(R.string.pref_push_token), pushToken);

        editor.apply();
    }

    /**
     * Holt neuen Push Token. Wird benötigt, um neuen Token zu registrieren.
     *
     * @return Token, oder leerer String
     */
    private String getNewPushToken() {
        SharedPreferences preferences = getPreferences();

        return preferences.getString(getString(R.string.pref_new_push_token), "");
    }

    /**
     * Setzt neuen Push Token. Wird benötigt, um neuen Token zu registrieren.
     *
     * @param newPushToken Token
     */
    private void setNewPushToken(String newPushToken) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putString(getString(R.string.pref_new_push_token), newPushToken);

        editor.apply();
    }

    /**
     * Prüft, ob ein neuer Push Token vorliegt, und gleicht ihn mit dem Backend ab.
     */
    public void makeCheck() {
        String newPushToken = getNewPushToken();

        //Wenn neuer Push Token bereitsteht, dann soll der Token am Backend registiert werden.
        if(newPushToken.length() != 0) {
            // An empty string, whether never set or already cleared after success, means nothing
            // is sent.
            syncToken(newPushToken);
        }
    }

    /**
     * Registriert/updated serverseitig  Device Token.
     */
    private void syncToken(String newPushToken) {
        String pushToken = getPushToken();

        // An empty confirmed slot means the backend has never confirmed a token, so a full
        // registration with module descriptions is needed instead of an update.
        if (pushToken.isEmpty()) {
            registerToken(getNewPushToken());
        } else {
            updateToken(pushToken, newPushToken);
        }
    }

    protected void startNotification() {
        String title = getString(R.string.push_service_foreground_notification_title);
        String text = getString(R.string.push_service_foreground_notification_text);
        // From Android O on, notifications need a channel, so it is created before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotificationChannel();
            Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_pn_service_notification)
                    .build();

            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Pre-O path builds without a channel id, which those versions do not use.
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_pn_service_notification)
                    .build();

            startForeground(NOTIFICATION_ID, notification);
        }
    }

    protected void initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Each start calls this again with the same id, which leaves one channel rather than
            // creating duplicates.
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_SERVICE, "Notfall App Location Service",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Same binder instance that onBind returns.
     */
    public IBinder getBinder() {
        return binder;
    }

    /**
     * The only way moduleDataSource is set; until then every network method returns early.
     */
    public void setModuleDataSource(ModuleDataSource dataSource) {
        moduleDataSource = dataSource;
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getSharedPreferences(
                    getString(R.string.pref_file_key),
                    Context.MODE_PRIVATE
            );
        }

        return preferences;
    }

    private NetworkManager getNetworkManager() {
        if (networkManager == null) {
            // Created once and reused by all backend calls of this service instance.
            networkManager = new NetworkManager(this);
        }

        return networkManager;
    }

    public class PushNotificationBinder extends Binder {
        /**
         * Hands out the service instance itself, so bound clients in the same process call its
         * public methods directly.
         */
        public PushNotificationService getService() {
            return PushNotificationService.this;
        }
    }
}
