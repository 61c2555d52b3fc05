/*
 * Exercises the document list on a category page: renaming, moving and deleting selected
 * documents, and submitting them to the local Backend. Tests seed documents straight into
 * DocumentDatabase in the medical category, open CategoryPagerActivity on it and tick checkboxes.
 * They then walk the action screens the list starts for a result. start records the pending
 * request in a one-element array, and answer later hands the finished screen's result back to the
 * pager. Those two calls must therefore come in pairs and in that order. Submit tests log in
 * first.
 */
package de.i42.notfallapp2.documents;

import static de.i42.notfallapp2.documents.DocumentsTestSupport.category;
import static de.i42.notfallapp2.documents.DocumentsTestSupport.documentsIn;
import static de.i42.notfallapp2.documents.DocumentsTestSupport.inBackground;
import static de.i42.notfallapp2.documents.DocumentsTestSupport.waitUntil;
import static de.i42.notfallapp2.documents.DocumentsTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.documents.activity.CategoryPagerActivity;
import de.i42.notfallapp2.documents.activity.DocumentActionActivity;
import de.i42.notfallapp2.documents.activity.DocumentActionConfirmationActivity;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.model.db.DocumentDatabase;
import de.i42.notfallapp2.login.LoginPostRequest;
import de.i42.notfallapp2.login.LoginResponse;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DocumentListFragmentTest {

    /**
     * Both fields are set again in setUp, so each test gets an emptied database and the medical
     * category freshly looked up by its resource name.
     */
    private Application app;
    private Category medical;

    /**
     * One Backend serves all tests in the class, from before the first until after the last.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        DocumentsTestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        medical = category(app, "documents_category_medical");
    }

    /**
     * The returned Photo lets a test check its downsized file after the document is gone.
     */
    private Photo seed(String name) throws Exception {
        Photo photo = new Photo(new Date());
        photo.uuid = UUID.randomUUID().toString();
        // A 200x300 JPEG is written to the photo's downsized file before the insert, so the file
        // exists when the list or an upload reads it.
        writeJpeg(new FileOutputStream(PhotoHelper.getDownsizedPhotoFile(app, photo)), 200, 300);
        Document document = new Document();
        document.name = name;
        // The insert runs through inBackground rather than directly on the test thread.
        inBackground(() -> DocumentDatabase.getInstance(app).documentDao()
                .insertDocumentWithCategoryAndPhotos(document, medical.id, Collections.singletonList(photo)));
        return photo;
    }

    private CategoryPagerActivity openMedical(int documents) throws Exception {
        // The category id travels as an intent extra; the list fills asynchronously, so the wait
        // also checks the expected row count.
        CategoryPagerActivity pager = Robolectric.buildActivity(CategoryPagerActivity.class, new Intent(app, CategoryPagerActivity.class)
                .putExtra(CategoryPagerActivity.EXTRA_CATEGORY_ID, medical.id)).setup().get();
        waitUntil(() -> pager.findViewById(R.id.documents_container) != null
                && ((LinearLayout) pager.findViewById(R.id.documents_container)).getChildCount() == documents);
        return pager;
    }

    private void select(Activity pager, String name) {
        LinearLayout list = pager.findViewById(R.id.documents_container);
        // Every checkbox is set, not only the wanted one, so a selection left from an earlier step
        // is cleared.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) list.getChildAt(i);
            checkBox.setChecked(checkBox.getText().toString().equals(name));
        }
    }

    /** Clicks the action button and opens what the list fragment starts for a result. */
    private <T extends Activity> T start(Activity from, View button, Class<T> activityClass, ShadowActivity.IntentForResult[] request) {
        // A null button means the list itself starts the next screen, as it does with the
        // confirmation after a move or delete result.
        if (button != null) {
            button.performClick();
        }
        // The array slot carries the request out to the caller, so answer can reply to that same
        // intent later.
        request[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(activityClass.getName(), request[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, request[0].intent).setup().get();
    }

    private void answer(Activity pager, ShadowActivity.IntentForResult request, Activity answered) {
        // The answered screen must have finished; its result code and data are then delivered to
        // the pager as the system would.
        assertTrue(answered.isFinishing());
        shadowOf(pager).receiveResult(request.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    @Test
    public void renamingMovingAndDeletingAfterConfirmationChangeTheStoredDocuments() throws Exception {
        // Two medical documents are seeded; the second one's photo is kept to check that deleting
        // it removes its file.
        seed("Befund");
        Photo deletedPhoto = seed("Rezept");
        CategoryPagerActivity pager = openMedical(2);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

        select(pager, "Befund");
        DocumentActionActivity rename = start(pager, pager.findViewById(R.id.document_action_rename), DocumentActionActivity.class, request);
        // The rename screen is prefilled with the current name of the ticked document.
        assertEquals("Befund", ((EditText) rename.findViewById(R.id.document_name_edit_text)).getText().toString());
        ((EditText) rename.findViewById(R.id.document_name_edit_text)).setText("Befund Klinik");
        rename.findViewById(R.id.rename_button).performClick();
        answer(pager, request[0], rename);
        // Renaming needs no confirmation step; the new name is awaited in the database.
        waitUntil(() -> documentsIn(app, medical.id).stream().anyMatch(d -> d.getName().equals("Befund Klinik")));

        Category travel = category(app, "documents_category_travel");
        // The renamed document is still the only one ticked, so the move applies to it.
        DocumentActionActivity move = start(pager, pager.findViewById(R.id.document_action_move), DocumentActionActivity.class, request);
        waitUntil(() -> move.findViewById((int) travel.id) != null);
        // The move screen offers other categories only: travel appears, the current medical
        // category does not.
        assertTrue(move.findViewById((int) medical.id) == null);
        ((RadioButton) move.findViewById((int) travel.id)).setChecked(true);
        move.findViewById(R.id.move_button).performClick();
        answer(pager, request[0], move);
        // After the move result the list starts a confirmation by itself, so no button is clicked
        // here.
        DocumentActionConfirmationActivity confirmMove = start(pager, null, DocumentActionConfirmationActivity.class, request);
        confirmMove.findViewById(R.id.confirm_button).performClick();
        answer(pager, request[0], confirmMove);
        waitUntil(() -> documentsIn(app, travel.id).size() == 1);
        assertEquals("Befund Klinik", documentsIn(app, travel.id).get(0).getName());

        // With the moved document gone, the medical page shows a single row before the second
        // document is ticked.
        waitUntil(() -> ((LinearLayout) pager.findViewById(R.id.documents_container)).getChildCount() == 1);
        select(pager, "Rezept");
        DocumentActionActivity delete = start(pager, pager.findViewById(R.id.document_action_delete), DocumentActionActivity.class, request);
        delete.findViewById(R.id.delete_button).performClick();
        answer(pager, request[0], delete);
        DocumentActionConfirmationActivity confirmDelete = start(pager, null, DocumentActionConfirmationActivity.class, request);
        confirmDelete.findViewById(R.id.confirm_button).performClick();
        answer(pager, request[0], confirmDelete);
        waitUntil(() -> documentsIn(app, medical.id).isEmpty());
        // Deleting empties the medical category and removes the seeded photo's downsized file from
        // disk.
        assertFalse(PhotoHelper.getDownsizedPhotoFile(app, deletedPhoto).exists());
    }

    /** Logged in as the registration does it: login token and the client's user data URL. */
    private void logIn() throws Exception {
        // On failure the future is completed exceptionally, so get rethrows the error and the test
        // stops there.
        CompletableFuture<LoginResponse> login = new CompletableFuture<>();
        new Api().post(new LoginPostRequest(app, app.getString(R.string.config_login_url), "anna", "reise2024"),
                new LoginResponse(new ApiResponseListener() {
                    @Override
                    public void onFinish(ApiResponse response) {
                        login.complete((LoginResponse) response);
                    }

                    @Override
                    public void onFail(Exception e) {
                        login.completeExceptionally(e);
                    }
                }));
        LoginResponse response = login.get(10, TimeUnit.SECONDS);
        DefaultConfig config = DefaultConfig.getInstance(app);
        // The login token and only the first client's user data URL are kept in Preferences.
        Preferences.set(config.getPrefLoginTokenKey(), response.getLoginToken(), app);
        Preferences.set(config.getPrefLoginUserDataUrlKey(), response.getClients().get(0).getUrl(), app);
    }

    /** Logged in, with one medical document chosen on its category page. */
    private CategoryPagerActivity loggedInWithADocumentChosen() throws Exception {
        // Logging in comes first, so the token and URL are stored before the submit form is
        // opened.
        logIn();
        seed("Arztrechnung Rom");
        CategoryPagerActivity pager = openMedical(1);
        select(pager, "Arztrechnung Rom");
        return pager;
    }

    /** Opens the submit form for the chosen documents and waits for its choices from the backend. */
    private DocumentActionActivity openSubmitForm(Activity pager, ShadowActivity.IntentForResult[] request) throws InterruptedException {
        DocumentActionActivity submit = start(pager, pager.findViewById(R.id.document_action_submit), DocumentActionActivity.class, request);
        Spinner insurants = submit.findViewById(R.id.insurant_spinner);
        Spinner types = submit.findViewById(R.id.type_spinner);
        // Both spinners get adapters once the choices arrive, and three type entries show that the
        // type list has been filled.
        waitUntil(() -> insurants.getAdapter() != null && types.getAdapter() != null && types.getAdapter().getCount() == 3);
        return submit;
    }

    @Test
    public void submittingLoadsTheChoicesAndUploadsTheZippedPhotosWithTheSubmitData() throws Exception {
        logIn();
        Photo photo = seed("Arztrechnung Rom");
        CategoryPagerActivity pager = openMedical(1);
        select(pager, "Arztrechnung Rom");
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        DocumentActionActivity submit = openSubmitForm(pager, request);
        Spinner insurants = submit.findViewById(R.id.insurant_spinner);
        Spinner types = submit.findViewById(R.id.type_spinner);
        // The first insurant entry comes from the choices served by the backend.
        assertEquals("Anna Muster", insurants.getAdapter().getItem(0));
        insurants.setSelection(0);
        // Type position 1 is the one the upload below expects to be sent as typeId report.
        types.setSelection(1);
        ((EditText) submit.findViewById(R.id.comment_edit_text)).setText("Bitte erstatten");
        submit.findViewById(R.id.submit_button).performClick();
        answer(pager, request[0], submit);

        // documentUploads collects each upload as a map from part name to bytes.
        waitUntil(() -> Backend.documentUploads.size() == 1);
        Map<String, byte[]> upload = Backend.documentUploads.get(0);
        String data = new String(upload.get("data.json"), StandardCharsets.UTF_8);
        assertTrue(data, data.contains("\"typeId\":\"report\"") && data.contains("\"insurantId\":\"A123456789\"")
                && data.contains("\"comment\":\"Bitte erstatten\"") && data.contains("\"name\":\"Arztrechnung Rom\""));
        String zipName = null;
        // The zip part's name is not known beforehand, so it is found by its suffix; if several
        // parts matched, the last one found would be used.
        for (String part : upload.keySet()) {
            if (part.endsWith(".zip")) {
                zipName = part;
            }
        }
        // The archive's name starts with the document name and a hyphen, and data.json must refer
        // to it.
        assertTrue(zipName, zipName.startsWith("Arztrechnung Rom-") && data.contains(zipName));
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.get(zipName)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // The archive holds exactly one entry, named like the seeded photo's downsized file.
        assertEquals(Collections.singletonList(PhotoHelper.getDownsizedPhotoFile(app, photo).getName()), entries);
    }

    @Test
    public void choosingAHintAgainHidesTheSubmitButton() throws Exception {
        CategoryPagerActivity pager = loggedInWithADocumentChosen();
        // The request slot is discarded because this form is never answered.
        DocumentActionActivity submit = openSubmitForm(pager, new ShadowActivity.IntentForResult[1]);
        Spinner insurants = submit.findViewById(R.id.insurant_spinner);
        Spinner types = submit.findViewById(R.id.type_spinner);
        View button = submit.findViewById(R.id.submit_button);
        insurants.setSelection(0);
        types.setSelection(1);
        // The submit button shows once both an insurant and a type are chosen.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);

        // Position getCount() lies one past the counted items; selecting it, the entry the test
        // calls a hint, is expected to hide the button again.
        types.setSelection(types.getAdapter().getCount());
        waitUntil(() -> button.getVisibility() == View.GONE);
    }

    @Test
    public void leavingTheSubmitFormBeforeItsChoicesAreShownDropsThem() throws Exception {
        CategoryPagerActivity pager = loggedInWithADocumentChosen();
        // the choices are answered once the form shows its document
        CountDownLatch shown = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        // The original handler is kept and wrapped, so the reply still comes from it, but only
        // after the form has shown its document.
        Backend.ClientHandler choices = Backend.clientEndpoints.get("/docsafe/choices");
        Backend.clientEndpoints.put("/docsafe/choices", (ex, account) -> {
            shown.await();
            choices.handle(ex, account);
            answered.countDown();
        });
        pager.findViewById(R.id.document_action_submit).performClick();
        // The controller is kept so the lifecycle can be driven by hand below.
        ActivityController<DocumentActionActivity> submit = Robolectric.buildActivity(DocumentActionActivity.class,
                shadowOf(pager).getNextStartedActivityForResult().intent).setup();
        RecyclerView documents = submit.get().findViewById(R.id.recycler_view);
        // One row in the form's document list means the form is up; releasing shown lets the
        // backend answer.
        waitUntil(() -> documents.getAdapter().getItemCount() == 1);
        shown.countDown();
        answered.await(10, TimeUnit.SECONDS);
        // Polls up to 200 times at 25 ms while the main looper is idle, that is, until the answer
        // has queued work for the main thread.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }

        // The screen is destroyed with that work still queued; idling the looper then runs it
        // against the destroyed screen, and the test passes only if nothing throws.
        submit.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(submit.get().isDestroyed());
    }
}
