package de.i42.notfallapp2.app.application;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * The app as Robolectric starts it (a Test-prefixed application in the manifest application's
 * package replaces it). On a device the manifest's WorkManagerInitializer provider sets WorkManager
 * up before Application.onCreate; Robolectric creates no providers, so this does it here, with
 * synchronous executors and WorkManager's in-memory database.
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
