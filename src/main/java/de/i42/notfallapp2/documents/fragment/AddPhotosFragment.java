/*
 * Shows the photos gathered for a new document as thumbnails, and hands every button press to the
 * AddPhotoListener passed to create instead of acting on it. The photo list comes from a
 * DocumentViewModel scoped to the hosting activity. Other fragments of that activity that ask for
 * the same view model therefore see the same list. Every change to the list rebuilds all
 * thumbnails, so what is shown always follows the view model and the fragment keeps no photo state
 * of its own.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;

import java.io.File;
import java.util.List;

/**
 * First step of adding a document: the photos taken so far, each with a delete button, a button
 * to add another photo and one to continue.
 */
public class AddPhotosFragment extends BaseFragment {

    /**
     * Callbacks the host implements; the fragment only reports which button was pressed and, for
     * delete, the position of the photo.
     */
    public interface AddPhotoListener {
        void onAddPhotoClick();
        void onDeletePhotoClick(int index);
        void onAddPhotosContinueClick();
    }

    private AddPhotoListener listener;

    /**
     * The listener is stored on the instance, not in the arguments, so only instances built
     * through this method have one.
     */
    public static AddPhotosFragment create(AddPhotoListener listener) {
        AddPhotosFragment fragment = new AddPhotosFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_add_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_add_photos, container, false);
        final LinearLayout photosContainer = view.findViewById(R.id.photos_container);

        view.findViewById(R.id.add_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddPhotoClick();
            }
        });
        view.findViewById(R.id.add_photos_continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddPhotosContinueClick();
            }
        });

        // Activity scope, not fragment scope, so this list is the same instance other users of
        // DocumentViewModel in the activity work on.
        DocumentViewModel viewModel = ViewModelProviders.of(getActivity()).get(DocumentViewModel.class);
        viewModel.getPhotos().observe(getViewLifecycleOwner(), new Observer<List<Photo>>() {
            @Override
            public void onChanged(List<Photo> photos) {
                // All items are removed and rebuilt on every change, so each delete button carries
                // the photo's current position. After deleting index 0 of three photos, the two
                // left come back as 0 and 1.
                photosContainer.removeAllViews();
                for (int i = 0; i < photos.size(); i++) {
                    photosContainer.addView(createPhotoView(photosContainer, photos.get(i), i));
                }
            }
        });
        return view;
    }

    /**
     * Inflates one item without attaching it; the caller adds it. The thumbnail is decoded from
     * the photo's temp thumbnail file; if the file cannot be decoded, BitmapFactory returns null
     * and the image stays empty. The delete button reports the index it was built with.
     */
    private View createPhotoView(ViewGroup parent, Photo photo, final int index) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.view_document_photo_item, parent, false);
        File thumbnail = PhotoHelper.getTempThumbnailFile(getContext(), photo);
        ((ImageView) item.findViewById(R.id.photo_thumbnail)).setImageBitmap(BitmapFactory.decodeFile(thumbnail.getAbsolutePath()));
        item.findViewById(R.id.delete_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeletePhotoClick(index);
            }
        });
        return item;
    }
}
