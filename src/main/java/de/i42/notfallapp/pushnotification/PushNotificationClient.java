/*
 * Connects an app component to PushNotificationService and relays the messages it receives. bind()
 * starts and binds the service and registers a local broadcast receiver for the
 * "intent_filter_message_received" action. When the connection comes up, the client passes itself
 * to the service as module data source, triggers makeCheck and hands over its listener. Broadcasts
 * with a non-empty title and message reach the listener. updateSettings and changeLocation forward
 * to the service only once it is connected, and unbind undoes every step of bind.
 */
package de.i42.notfallapp.pushnotification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.i42.notfallapp.pushnotification.config.ModuleDataSource;
import de.i42.notfallapp.pushnotification.config.ModuleDescription;
import de.i42.notfallapp.pushnotification.data.ParcelableRemoteMessageData;
import de.i42.notfallapp.pushnotification.service.PushNotificationService;

public abstract class PushNotificationClient implements ModuleDescription, ModuleDataSource {
    protected Context context;
    protected PushNotificationClientListener listener;
    protected PushNotificationService pushNotificationService;
    protected boolean pushServiceIsBound = false;
    /**
     * Drops a broadcast if its title or message is null or empty, or if no listener is set, so the
     * listener only ever sees a non-empty title and message; data may still be null.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("extra_title");
            String message = intent.getStringExtra("extra_message");
            ParcelableRemoteMessageData data = (ParcelableRemoteMessageData) intent.getParcelableExtra("extra_data");
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message) && PushNotificationClient.this.listener != null) {
                PushNotificationClient.this.listener.onMessageReceived(title, message, data);
            }
        }
    };
    /**
     * The service gets its data source before makeCheck is called, and the bound flag is set only
     * after that call returns.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PushNotificationService.PushNotificationBinder binder = (PushNotificationService.PushNotificationBinder) service;
            PushNotificationClient.this.pushNotificationService = binder.getService();
            PushNotificationClient.this.pushNotificationService.setModuleDataSource(PushNotificationClient.this.getSelf());
            PushNotificationClient.this.pushNotificationService.makeCheck();
            PushNotificationClient.this.pushServiceIsBound = true;
            // The listener is copied once, at connect time, so a later setListener changes only
            // this client's field and not the service's.
            PushNotificationClient.this.pushNotificationService.pushNotificationClientListener = PushNotificationClient.this.listener;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; pushNotificationService keeps its last reference.
            PushNotificationClient.this.pushServiceIsBound = false;
        }
    };

    public PushNotificationClient(Context context) {
        this.context = context;
    }

    /**
     * Does nothing until onServiceConnected has run, so calls made right after bind() are dropped,
     * not queued.
     */
    public void updateSettings() {
        PushNotificationService pushNotificationService = this.pushNotificationService;
        if (pushNotificationService != null) {
            pushNotificationService.updateSettings();
        }
    }

    /**
     * Same rule as updateSettings: before the connection exists, the location change is silently
     * skipped.
     */
    public void changeLocation(String countryIso, String deviceId) {
        PushNotificationService pushNotificationService = this.pushNotificationService;
        if (pushNotificationService != null) {
            pushNotificationService.changeLocation(countryIso, deviceId);
        }
    }

    /**
     * startService keeps the service running apart from the binding. An IllegalStateException from
     * starting is swallowed, and the receiver is registered either way.
     */
    public void bind() {
        Intent intent = new Intent(this.context, PushNotificationService.class);
        try {
            this.context.startService(intent);
            this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
        }
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver, new IntentFilter("intent_filter_message_received"));
    }

    /**
     * A connection that was never bound, because bind() failed, is skipped. Stopping is needed as
     * well because the service was also started, not only bound.
     */
    public void unbind() {
        try {
            this.context.unbindService(this.connection);
        } catch (IllegalArgumentException e) {
        }
        this.context.stopService(new Intent(this.context, PushNotificationService.class));
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
    }

    public void setListener(PushNotificationClientListener listener) {
        this.listener = listener;
    }

    public PushNotificationClientListener getListener() {
        return this.listener;
    }

    /**
     * Lets the anonymous connection callback pass the outer client as the module data source.
     */
    private PushNotificationClient getSelf() {
        return this;
    }
}
