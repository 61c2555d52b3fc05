/*
 * Periodic WorkManager job that pings the configured wake-up URL and turns the asynchronous
 * outcome into a Worker result. The result is success when the ping succeeds, and retry when it
 * fails, times out or is interrupted.
 */
package de.i42.notfallapp2.heartbeat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.i42.notfallapp2.core.sync.PingerHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reports the device to the wake-up URL every 15 minutes (the shortest period WorkManager allows).
 */
public class HeartBeatWorker extends Worker {

    private static final String WORK_NAME = "heartbeat";

    public HeartBeatWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Keeps an already enqueued heartbeat, so calling this on every start does not reset its period.
     */
    public static void startWorker(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(HeartBeatWorker.class, 15, TimeUnit.MINUTES).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        // doWork must return synchronously on WorkManager's background thread, so the latch makes
        // it wait for whichever ping callback arrives.
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals yet must set the flag.
        final boolean[] success = {false};
        PingerHelper.ping(getApplicationContext(), new PingerHelper.Listener() {
            @Override
            public void onPingSuccess() {
                success[0] = true;
                done.countDown();
            }

            @Override
            public void onPingFail(Exception e) {
                done.countDown();
            }
        }, DefaultConfig.getInstance(getApplicationContext()).getWakeUpUrl());
        try {
            // Waits at most 60 seconds; on timeout await just returns, success is still false and
            // the work is retried.
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return Result.retry();
        }
        return success[0] ? Result.success() : Result.retry();
    }
}
