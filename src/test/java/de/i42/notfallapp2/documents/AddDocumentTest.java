/*
 * Walks the whole add-document flow through real activities under Robolectric. The flow goes from
 * the home screen to OptionPickerActivity, through a camera photo, a gallery photo, naming and
 * choosing a category. It ends with the stored document showing on the home screen and on its
 * category page. Robolectric only records started intents, so each next activity is built from the
 * intent the previous one started. Results are fed back with receiveResult. Background work such
 * as photo processing and database writes is awaited with waitUntil polling.
 */
package de.i42.notfallapp2.documents;

import static de.i42.notfallapp2.documents.DocumentsTestSupport.documentsIn;
import static de.i42.notfallapp2.documents.DocumentsTestSupport.waitUntil;
import static de.i42.notfallapp2.documents.DocumentsTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.AppActivity;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.documents.activity.AddDocumentActivity;
import de.i42.notfallapp2.documents.activity.CategoryPagerActivity;
import de.i42.notfallapp2.documents.activity.OptionPickerActivity;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddDocumentTest {

    private Application app;

    /**
     * Each test starts from an emptied document database.
     */
    @Before
    public void setUp() throws Exception {
        DocumentsTestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addingADocumentWithACameraAndAGalleryPhotoStoresItInTheChosenCategoryAndShowsIt() throws Exception {
        // camera: the picker hands the camera a file Uri, the camera writes the photo into it
        // the home, opening at the documents section as chosen in the settings, offers to add a document
        DefaultConfig.getInstance(app).setStartScreenIndex(1);
        AppActivity home = Robolectric.buildActivity(AppActivity.class).setup().get();
        home.findViewById(R.id.add_document_button).performClick();
        // Robolectric records the started intent without launching anything; building the activity
        // from that intent launches the picker as the system would.
        OptionPickerActivity picker = Robolectric.buildActivity(OptionPickerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // The camera request must be an image-capture intent that carries an output Uri in its
        // extras.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes into the file the app's FileProvider maps the Uri to (cache-path photos/)
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        // A 1200x1600 JPEG is written into the temp-storage file named by the Uri's last segment,
        // so the photo lies where a camera would have saved it.
        writeJpeg(new FileOutputStream(new File(PhotoHelper.getTempStorageDirectory(app), output.getLastPathSegment())), 1200, 1600);
        // The camera result carries no data intent, since the photo is already in the output file.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // AddDocumentActivity is built from the intent the picker started after handling the
        // camera result.
        AddDocumentActivity activity = Robolectric.buildActivity(AddDocumentActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();

        // gallery: a second photo picked as a content Uri
        activity.findViewById(R.id.add_photo_button).performClick();
        ShadowActivity.IntentForResult pickerRequest = shadowOf(activity).getNextStartedActivityForResult();
        OptionPickerActivity picker2 = Robolectric.buildActivity(OptionPickerActivity.class, pickerRequest.intent).setup().get();
        picker2.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker2).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/42");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        writeJpeg(jpeg, 1600, 900);
        // Registered with the shadow content resolver, the content Uri opens a fresh stream over
        // the 1600x900 JPEG bytes each time it is read.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(picker2).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        // The picker finishes once it has the gallery result, and its result intent is then handed
        // on to the add screen.
        assertTrue(picker2.isFinishing());
        shadowOf(activity).receiveResult(pickerRequest.intent, Activity.RESULT_OK, shadowOf(picker2).getResultIntent());
        // Photos are processed in the background, so the test polls until both show in the
        // container.
        waitUntil(() -> ((LinearLayout) activity.findViewById(R.id.photos_container)).getChildCount() == 2);

        activity.findViewById(R.id.add_photos_continue_button).performClick();
        waitUntil(() -> activity.findViewById(R.id.document_name_edit_text) != null);
        ((EditText) activity.findViewById(R.id.document_name_edit_text)).setText("Arztbrief Lissabon");
        activity.findViewById(R.id.set_name_continue_button).performClick();
        // Four category choices are expected before one is picked.
        waitUntil(() -> activity.findViewById(R.id.category_radio_group) != null
                && ((RadioGroup) activity.findViewById(R.id.category_radio_group)).getChildCount() == 4);
        // Category radio buttons use the category id as their view id, which is why the id is cast
        // to int to find the button.
        Category invoices = DocumentsTestSupport.category(app, "documents_category_invoices");
        ((RadioButton) activity.findViewById((int) invoices.id)).setChecked(true);
        activity.findViewById(R.id.choose_category_done_button).performClick();
        // Done finishes the screen at once; the saved document is then awaited through the
        // database.
        assertTrue(activity.isFinishing());

        waitUntil(() -> documentsIn(app, invoices.id).size() == 1);
        DocumentWithCategoryAndPhotos document = documentsIn(app, invoices.id).get(0);
        assertEquals("Arztbrief Lissabon", document.getName());
        // Both photos must be attached, each with its thumbnail and downsized file present on
        // disk.
        assertEquals(2, document.getPhotos().size());
        for (Photo photo : document.getPhotos()) {
            assertTrue(PhotoHelper.getThumbnailFile(app, photo).exists());
            assertTrue(PhotoHelper.getDownsizedPhotoFile(app, photo).exists());
        }

        // the home lists it under its category, whose page lists it too
        LinearLayout categories = home.findViewById(R.id.categories_container);
        // The home screen refreshes asynchronously; the test polls until the second row of the
        // categories container lists the new document by name.
        waitUntil(() -> ((TextView) categories.getChildAt(1).findViewById(R.id.category_documents)).getText().toString().equals("Arztbrief Lissabon"));
        categories.getChildAt(1).performClick();
        // Clicking that row starts CategoryPagerActivity, built here from the recorded intent,
        // which must list one checkbox labelled with the document name.
        CategoryPagerActivity pager = Robolectric.buildActivity(CategoryPagerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> pager.findViewById(R.id.documents_container) != null
                && ((LinearLayout) pager.findViewById(R.id.documents_container)).getChildCount() == 1);
        assertEquals("Arztbrief Lissabon", ((CheckBox) ((LinearLayout) pager.findViewById(R.id.documents_container)).getChildAt(0)).getText().toString());
    }
}
