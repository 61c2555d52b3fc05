package de.i42.notfallapp2.core.userdocuments.sync;

import static de.i42.notfallapp2.documents.DocumentsTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import backend.Backend;

import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.ExternalContentHelper;
import de.i42.notfallapp2.documents.DocumentsTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDocumentsImporterTest {

    private static final Executor DIRECT = Runnable::run;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** WorkManager with synchronous executors, as build-recipe/WorkManagerSyncSetup shows. */
    private static void initSynchronousWorkManager(Context context) {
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

    private Application app;

    @Before
    public void setUp() throws Exception {
        DocumentsTestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        initSynchronousWorkManager(app);
        User.getInstance(app).setEKVNr("A123456789");
        User.getInstance(app).setEMail("anna.muster@example.com");
    }

    /**
     * Storing the imported documents needs Pdf2JpgConverter (the platform's PdfRenderer), which
     * Robolectric cannot run (no pdfium); this covers the import up to the downloaded PDFs.
     */
    @Test
    public void scheduledImportDownloadsEveryDocumentTheServerListsForTheUser() throws Exception {
        new UserDocumentsImporter(app).scheduleUserDocumentWork();

        File directory = ExternalContentHelper.getExternalContentDirectory(app);
        waitUntil(() -> directory.list().length == 2);
        List<String> contents = new ArrayList<>();
        for (File file : directory.listFiles()) {
            contents.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        }
        assertTrue(contents.stream().anyMatch(c -> c.startsWith("%PDF") && c.contains("(Versicherungsschein)")));
        assertTrue(contents.stream().anyMatch(c -> c.startsWith("%PDF") && c.contains("(Versicherungsbedingungen)")));
    }
}
