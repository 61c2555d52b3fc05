package de.i42.notfallapp2.app.application;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * The app as the tests start it (robolectric.properties): on a device WorkManager's manifest
 * provider sets WorkManager up before the application's onCreate; Robolectric creates no
 * providers, so this does it, with synchronous executors and the in-memory database
 * (build-recipe/WorkManagerSyncSetup).
 */
public class TestFlavorApplication extends FlavorApplication {

    private static final Executor DIRECT = Runnable::run;

    @Override
    public void onCreate() {
        Configuration config = new Configuration.Builder().setExecutor(DIRECT).setTaskExecutor(DIRECT).build();
        TaskExecutor sync = new TaskExecutor() {
            private final SerialExecutor background = new SerialExecutor(DIRECT);
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public Executor getMainThreadExecutor() { return DIRECT; }
            @Override public void executeOnBackgroundThread(Runnable r) { r.run(); }
            @Override public SerialExecutor getBackgroundExecutor() { return background; }
        };
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, config, sync, true));
        super.onCreate();
    }
}
