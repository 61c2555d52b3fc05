/*
 * Gives a one-call way to ping: it builds a Pinger on AsyncTask's executor and wraps the caller's
 * optional Listener. The wrapper first runs DefaultPingerListener's handling and then forwards the
 * same outcome.
 */
package de.i42.notfallapp2.core.sync;

import android.content.Context;
import android.os.AsyncTask;

import de.i42.notfallapp2.sync.DefaultPingerListener;

public class PingerHelper {

    public static void ping(final Context context, final String messageCode) {
        // Passing a null listener is allowed, because the wrapper checks for null before
        // forwarding.
        PingerHelper.ping(context, null, messageCode);
    }

    public static void ping(final Context context, final Listener listener, final String messageCode) {
        // The devices are collected and the ping is started on the AsyncTask executor, not on the
        // calling thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                PrivatePingerListener pingerListener = new PrivatePingerListener(context, listener);
                PingerBuilder.create(context, pingerListener).ping(messageCode);
            }
        });
    }

    public interface Listener {
        void onPingSuccess();
        void onPingFail(Exception e);
    }

    private static class PrivatePingerListener extends DefaultPingerListener{

        private Listener listener;

        public PrivatePingerListener(Context context, Listener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public void onPingSuccess() {
            // The base handler runs first, so the caller's listener is notified only after that
            // default handling has finished.
            super.onPingSuccess();
            if(listener != null) {
                listener.onPingSuccess();
            }
        }

        @Override
        public void onPingFail(Exception e) {
            super.onPingFail(e);
            if(listener != null) {
                listener.onPingFail(e);
            }
        }
    }
}
