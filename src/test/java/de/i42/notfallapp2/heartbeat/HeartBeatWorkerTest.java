package de.i42.notfallapp2.heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import backend.Backend;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatWorkerTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void heartbeatReportsTheDeviceAtTheWakeUpUrlAndStaysScheduled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String device = DefaultConfig.getInstance(context).getDeviceId();

        // the app's start has scheduled it already (customization.Config.isHeartBeatEnabled)
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("heartbeat").get().size());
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
