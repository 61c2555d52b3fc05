package de.i42.notfallapp2.heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import backend.Backend;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.concurrent.Executor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatWorkerTest {

    private static final Executor DIRECT = Runnable::run;

    /** WorkManager with synchronous executors and its in-memory database (build-recipe/WorkManagerSyncSetup). */
    public static void initSynchronousWorkManager(Context context) {
        Configuration config = new Configuration.Builder().setExecutor(DIRECT).setTaskExecutor(DIRECT).build();
        TaskExecutor sync = new TaskExecutor() {
            private final SerialExecutor background = new SerialExecutor(DIRECT);
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public Executor getMainThreadExecutor() { return DIRECT; }
            @Override public void executeOnBackgroundThread(Runnable r) { r.run(); }
            @Override public SerialExecutor getBackgroundExecutor() { return background; }
        };
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, sync, true));
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void heartbeatReportsTheDeviceAtTheWakeUpUrlAndStaysScheduled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        initSynchronousWorkManager(context);
        String device = DefaultConfig.getInstance(context).getDeviceId();

        HeartBeatWorker.startWorker(context);
        // periodic work waits for the job scheduler, which runs it so when its period is due
        WorkInfo info = WorkManager.getInstance(context).getWorkInfosForUniqueWork("heartbeat").get().get(0);
        WorkManagerImpl.getInstance(context).startWork(info.getId().toString());

        assertEquals(1, Backend.wakeUps.get(device).size());
        info = WorkManager.getInstance(context).getWorkInfoById(info.getId()).get();
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // succeeded and waits for the next period: a retry would have counted an attempt
        assertEquals(0, info.getRunAttemptCount());
    }
}
