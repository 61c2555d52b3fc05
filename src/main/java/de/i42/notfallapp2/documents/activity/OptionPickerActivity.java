/*
 * Starts either the camera, with a FileProvider Uri for a new temp file, or the gallery picker,
 * and turns the result into extras for AddDocumentActivity. The temp file is the only state kept
 * between starting the camera and getting its result, so it is saved and restored across
 * recreation. A cancelled or empty result deletes the file and leaves this screen open.
 */
package de.i42.notfallapp2.documents.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.documents.fragment.AddPhotosFragment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Lets the user take a photo with the camera or pick one in the gallery. Started for a result
 * (KEY__IS_IT_STARTED_FOR_RESULT) it returns the photo path, type (1 camera, 2 gallery) and the
 * gallery Uri; otherwise it opens AddDocumentActivity with them.
 */
public class OptionPickerActivity extends AppCompatActivity {

    public static final String KEY__IS_IT_STARTED_FOR_RESULT = "OPTION_PICKER_IS_IT_STARTED_FOR_RESULT";
    private static final String STATE_PHOTO_PATH = "OPTION_PICKER_PHOTO_PATH";

    /**
     * The request codes double as the request type put into the result extras: 1 for camera, 2 for
     * gallery.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 2;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_picker);
        // Restores the path of the camera's target file if the activity was recreated while the
        // camera was running.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_PATH) != null) {
            photoFile = new File(savedInstanceState.getString(STATE_PHOTO_PATH));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_PATH, photoFile.getAbsolutePath());
        }
    }

    public void onCameraClick(View view) {
        try {
            // Each capture gets a new file named by a random UUID; if the file cannot be created,
            // the camera is not started.
            photoFile = PhotoHelper.createTempPhotoFile(this, UUID.randomUUID().toString());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority is the package name plus .fileprovider, and the write grant lets the
        // camera app write the photo into this file.
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onGalleryClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onCloseButtonClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, or a gallery result without a Uri, ends here without finishing the
        // activity.
        if (resultCode != Activity.RESULT_OK || (requestCode == REQUEST_GALLERY && (data == null || data.getData() == null))) {
            if (photoFile != null) {
                photoFile.delete();
            }
            return;
        }
        Intent output = new Intent();
        if (requestCode == REQUEST_CAMERA) {
            // For the camera, the path is the temp file; for the gallery, the extras hold the
            // Uri's path and the Uri itself.
            output.putExtra(AddDocumentActivity.EXTRA_PHOTO_PATH, photoFile.getAbsolutePath());
        } else {
            output.putExtra(AddDocumentActivity.EXTRA_PHOTO_PATH, data.getData().getPath());
            output.putExtra(AddDocumentActivity.EXTRA_GALLERY_PHOTO_URI, data.getData());
        }
        output.putExtra(AddDocumentActivity.EXTRA_REQUEST_TYPE, requestCode);
        output.putExtra(AddDocumentActivity.EXTRA_REQUEST_CODE, requestCode);

        // Only an extra equal to 1 hands the result back to the caller; when the extra is absent
        // it reads as 0, and the extras open AddDocumentActivity on AddPhotosFragment instead.
        // Either way this activity then finishes.
        if (getIntent().getIntExtra(KEY__IS_IT_STARTED_FOR_RESULT, 0) == 1) {
            setResult(Activity.RESULT_OK, output);
        } else {
            output.setClass(this, AddDocumentActivity.class);
            output.putExtra(AddDocumentActivity.EXTRA_FRAGMENT_NAME, AddPhotosFragment.class.getName());
            startActivity(output);
        }
        finish();
    }
}
