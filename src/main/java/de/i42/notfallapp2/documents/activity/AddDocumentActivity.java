/*
 * Runs a three-step popup for creating a document: add photos, set a name, choose a category. Each
 * step is a fragment that the listener callbacks swap in, and all data lives in the shared
 * DocumentViewModel. Photos come from the launching intent or from activity results (option
 * picker, camera, gallery). Each one gets a thumbnail and a downsized file through PhotoHelper
 * before it is added to the view model. The last step starts a CreateDocumentAsyncTask with the
 * view model, and the activity finishes right away without waiting for the task.
 */
package de.i42.notfallapp2.documents.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.documents.fragment.AddPhotosFragment;
import de.i42.notfallapp2.documents.fragment.ChooseCategoryFragment;
import de.i42.notfallapp2.documents.fragment.SetDocumentNameFragment;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.utils.CreateDocumentAsyncTask;
import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class AddDocumentActivity extends PopupActivity implements
        AddPhotosFragment.AddPhotoListener,
        SetDocumentNameFragment.SetDocumentNameListener,
        ChooseCategoryFragment.ChooseCategoryListener {

    DocumentViewModel viewModel;

    /**
     * The photo path, request type and gallery URI keys are read both from the launching intent in
     * onCreate and from the option picker's result in onActivityResult.
     */
    public static final String EXTRA_PHOTO_PATH = "ADD_DOCUMENT_EXTRA_PHOTO";
    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    public static final String EXTRA_GALLERY_PHOTO_URI = "ADD_GALLERY_PHOTO_URI";
    public static final String EXTRA_REQUEST_TYPE = "EXTRA_REQUEST_TYPE";

    /**
     * Read only for request code 1 results, so it has to point at the camera's target file before
     * such a result arrives.
     */
    private File photoFile;

    /**
     * Taken from the launching intent; 0 when the extra is missing.
     */
    int requestCode;

    @Override
    protected Object getFragmentInstance(String fullyQualifiedName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Reflection loads the named fragment class and calls its static create(AddPhotoListener)
        // with this activity. Any fragment named here must declare that static method, or
        // NoSuchMethodException is thrown. invoke with a null target only works because create is
        // static.
        Class fragmentClass = Class.forName(fullyQualifiedName);
        Method createMethod = fragmentClass.getMethod("create", AddPhotosFragment.AddPhotoListener.class);

        return createMethod.invoke(null, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the view model to this activity, so the photo list survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);

        Intent intent = getIntent();
        String photoPath = intent.getStringExtra(EXTRA_PHOTO_PATH);
        requestCode    = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
        Uri uri        = intent.getParcelableExtra(EXTRA_GALLERY_PHOTO_URI);

        Photo photo = new Photo(new Date(System.currentTimeMillis()));

        // The uuid is the file name without its extension, for example /pics/IMG_1.jpg gives
        // IMG_1.
        photo.uuid = FilenameUtils.getBaseName(photoPath);
        photo.isPortrait = PhotoHelper.isPortraitPhoto(photoPath);

        try {
            // 1: photo taken with the camera, 2: photo picked from the gallery
            if(requestCode == OptionPickerActivity.REQUEST_CAMERA){
                // The camera variant gets only the photo, while the gallery variant also reads
                // from the picked URI.
                PhotoHelper.createThumbnailFile(this, photo);
                PhotoHelper.createDownsizedPhotoFile(this, photo);
            }else if(requestCode == OptionPickerActivity.REQUEST_GALLERY){
                PhotoHelper.createThumbnailFile(AddDocumentActivity.this, photo, uri);
                PhotoHelper.createDownsizedPhotoFile(AddDocumentActivity.this, photo, uri);
            }
            // The photo goes into the view model only once its files are made.
            viewModel.addPhoto(photo);
        } catch (IOException e) {
            // On failure the photo is only logged and never reaches the view model.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3: result of the photo option picker
        if (requestCode == 3) {

            // If the picker returns no data intent, data.getData() throws a NullPointerException.
            // The catch below handles it, so nothing is added. resultCode is not checked on this
            // path.
            try {

                data.getData();
                Bundle bundle = data.getExtras();
                String photoPath = bundle.getString(AddDocumentActivity.EXTRA_PHOTO_PATH);
                // getInt gives 0 when the type is missing. Then neither branch makes files, but
                // the photo is still added below.
                int requestType = bundle.getInt(AddDocumentActivity.EXTRA_REQUEST_TYPE);
                Uri returnUri = data.getParcelableExtra(AddDocumentActivity.EXTRA_GALLERY_PHOTO_URI);

                Photo photo = new Photo(new Date(System.currentTimeMillis()));

                photo.uuid = FilenameUtils.getBaseName(photoPath);
                photo.isPortrait = PhotoHelper.isPortraitPhoto(photoPath);

                if(requestType == OptionPickerActivity.REQUEST_GALLERY){
                    PhotoHelper.createThumbnailFile(AddDocumentActivity.this, photo, returnUri);
                    PhotoHelper.createDownsizedPhotoFile(AddDocumentActivity.this, photo, returnUri);
                }else if(requestType == OptionPickerActivity.REQUEST_CAMERA) {
                    PhotoHelper.createThumbnailFile(AddDocumentActivity.this, photo);
                    PhotoHelper.createDownsizedPhotoFile(AddDocumentActivity.this, photo);

                }

                viewModel.addPhoto(photo);



            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 1) {
            // Request code 1 is a camera capture. On success the file becomes a photo. Otherwise
            // the file that was created for the capture is deleted, so no leftover stays on disk.
            if (resultCode == Activity.RESULT_OK) {
                afterTookPicture(resultCode);
            } else {
                if (photoFile.exists()) photoFile.delete();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // The data check is needed because afterPickedPicture dereferences data.getData().
            afterPickedPicture(data);
        }
    }

    private void afterTookPicture(int resultCode) {
        Photo  photo = new Photo(new Date(System.currentTimeMillis()));
        // These are the same steps as the camera branch in onCreate, but the path comes from
        // photoFile instead of an intent extra.
        photo.uuid = FilenameUtils.getBaseName(photoFile.getAbsolutePath());
        photo.isPortrait = PhotoHelper.isPortraitPhoto(photoFile.getAbsolutePath());

        try {
            PhotoHelper.createThumbnailFile(AddDocumentActivity.this, photo);
            PhotoHelper.createDownsizedPhotoFile(AddDocumentActivity.this, photo);
            viewModel.addPhoto(photo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void afterPickedPicture(@NonNull Intent data) {
        Uri selectedImageUri = data.getData();
        // The uuid comes from the URI path. For example, a path ending in /media/42 gives the uuid
        // 42.
        String pictureFilePath = selectedImageUri.getPath();

        Photo  photo = new Photo(new Date(System.currentTimeMillis()));
        photo.uuid = FilenameUtils.getBaseName(pictureFilePath);
        photo.isPortrait = PhotoHelper.isPortraitPhoto(pictureFilePath);

        try {
            PhotoHelper.createThumbnailFile(AddDocumentActivity.this, photo, selectedImageUri);
            PhotoHelper.createDownsizedPhotoFile(AddDocumentActivity.this, photo, selectedImageUri);
            viewModel.addPhoto(photo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddPhotoClick() {
        // call open Gallery activity or open take Photo
        Intent openAppChooser = new Intent(getBaseContext(),OptionPickerActivity.class);
        // Request code 3 routes the picker's result to the first branch of onActivityResult.
        openAppChooser.putExtra(OptionPickerActivity.KEY__IS_IT_STARTED_FOR_RESULT,1);
        startActivityForResult(openAppChooser, 3);
    }

    @Override
    public void onDeletePhotoClick(int index) {
        viewModel.deletePhoto(AddDocumentActivity.this, index);
    }

    @Override
    public void onAddPhotosContinueClick() {
        // Each navigation callback builds a new fragment instance through create(this). What
        // carries over between steps is what is held in viewModel.
        setFragment(SetDocumentNameFragment.create(this));
    }

    @Override
    public void onSetDocumentNameBackClick() {
        setFragment(AddPhotosFragment.create(this));
    }

    @Override
    public void onSetDocumentNameContinueClick() {
        setFragment(ChooseCategoryFragment.create(this));
    }

    @Override
    public void onChooseCategoryBackClick() {
        setFragment(SetDocumentNameFragment.create(this));
    }

    @Override
    public void onChooseCategoryDoneClick() {
        // The task gets the view model, and finish() follows execute() at once. The task therefore
        // keeps working with this activity and its view model after the popup closes.
        CreateDocumentAsyncTask task = new CreateDocumentAsyncTask(this, viewModel);
        task.execute();

        finish();
    }
}
