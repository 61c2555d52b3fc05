/*
 * Checks that UserDocumentsImporter, once its work is scheduled, downloads the PDFs the local
 * Backend lists into the external content directory. Before each test, setUp empties the document
 * database. It also gives the User an EKVNr and an e-mail address, which form the user data the
 * import runs for.
 */
package de.i42.notfallapp2.core.userdocuments.sync;

import static de.i42.notfallapp2.documents.DocumentsTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.Backend;

import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.ExternalContentHelper;
import de.i42.notfallapp2.documents.DocumentsTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDocumentsImporterTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        DocumentsTestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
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

        // waitUntil polls until exactly two files sit in the directory.
        File directory = ExternalContentHelper.getExternalContentDirectory(app);
        waitUntil(() -> directory.list().length == 2);
        List<String> contents = new ArrayList<>();
        for (File file : directory.listFiles()) {
            // ISO-8859-1 maps every byte to one char, so binary PDF content can be searched as
            // text without decoding errors.
            contents.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        }
        // Each expected title has to appear in a file that begins with the PDF header; order and
        // file names are not checked.
        assertTrue(contents.stream().anyMatch(c -> c.startsWith("%PDF") && c.contains("(Insurance certificate)")));
        assertTrue(contents.stream().anyMatch(c -> c.startsWith("%PDF") && c.contains("(Insurance terms)")));
    }
}
