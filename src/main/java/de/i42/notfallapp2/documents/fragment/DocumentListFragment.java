/*
 * Each action button opens DocumentActionActivity with an action fragment's class name and the
 * selected ids, and its answer returns through onActivityResult keyed by request code. Rename is
 * applied at once. Move and delete first go through a second round trip to
 * DocumentActionConfirmationActivity, whose OK result applies them to the view model. Submit
 * builds files and uploads them. The document list, the selection and the move target are fields
 * that carry state across these round trips, and upload progress arrives over EventBus only while
 * the fragment is started.
 */
package de.i42.notfallapp2.documents.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.api.ApiUploadPostRequest;
import de.i42.notfallapp2.core.api.event.ApiProgressEvent;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.core.utils.ZipHelper;
import de.i42.notfallapp2.documents.activity.DocumentActionActivity;
import de.i42.notfallapp2.documents.activity.DocumentActionConfirmationActivity;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.model.SubmitData;
import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;
import de.i42.notfallapp2.fragment.SubmitDocumentFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The documents of one category. Selected documents can be renamed, moved, deleted and submitted;
 * each action is chosen in DocumentActionActivity, move and delete are confirmed in
 * DocumentActionConfirmationActivity before they are applied.
 */
public class DocumentListFragment extends BaseFragment {

    /**
     * Request codes tell onActivityResult which popup answered; the two confirmation codes mark
     * the second step of move and delete.
     */
    static final int REQUEST_RENAME = 1;
    static final int REQUEST_MOVE = 2;
    static final int REQUEST_DELETE = 3;
    static final int REQUEST_SUBMIT = 4;
    static final int REQUEST_MOVE_CONFIRMATION = 5;
    static final int REQUEST_DELETE_CONFIRMATION = 6;

    /**
     * Set by create, or rebuilt from the arguments in onCreate when the fragment was made without
     * it.
     */
    private Category category;
    private DocumentViewModel viewModel;
    /**
     * The latest list from the view model, in query order; getSelectedDocuments and the name
     * extras read from it.
     */
    private final List<DocumentWithCategoryAndPhotos> documents = new ArrayList<>();
    /**
     * Ids of the checked documents, each at most once; trimmed to the current list on every
     * refresh.
     */
    private final ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * Target picked in the move popup, held until the move confirmation answers, because the
     * confirmation result carries no category.
     */
    private long moveToCategoryId;
    private LinearLayout documentsContainer;
    private ProgressBar uploadProgressBar;

    private static final String ARGUMENT_CATEGORY_ID = "DOCUMENT_LIST_CATEGORY_ID";
    private static final String ARGUMENT_CATEGORY_NAME = "DOCUMENT_LIST_CATEGORY_NAME";
    private static final String ARGUMENT_CATEGORY_READ_ONLY = "DOCUMENT_LIST_CATEGORY_READ_ONLY";

    /**
     * The category also travels in the arguments, so a page the pager restores knows it.
     */
    public static DocumentListFragment create(Category category) {
        DocumentListFragment fragment = new DocumentListFragment();
        fragment.category = category;
        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT_CATEGORY_ID, category.id);
        arguments.putString(ARGUMENT_CATEGORY_NAME, category.getName());
        arguments.putInt(ARGUMENT_CATEGORY_READ_ONLY, category.readOnly);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // category is null when the fragment was instantiated without create, so it is rebuilt
        // from the arguments create stored.
        if (category == null) {
            category = new Category();
            category.id = getArguments().getLong(ARGUMENT_CATEGORY_ID);
            category.setName(getArguments().getString(ARGUMENT_CATEGORY_NAME));
            category.readOnly = getArguments().getInt(ARGUMENT_CATEGORY_READ_ONLY);
        }
    }

    @Override
    public String getTitle(Context context) {
        return category.getName(context);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_list, container, false);
        documentsContainer = view.findViewById(R.id.documents_container);
        uploadProgressBar = view.findViewById(R.id.upload_progress_bar);

        // All four actions share one launcher; only the fragment class and request code differ.
        setActionButton(view, R.id.document_action_rename, RenameDocumentFragment.class, REQUEST_RENAME);
        setActionButton(view, R.id.document_action_move, MoveDocumentFragment.class, REQUEST_MOVE);
        setActionButton(view, R.id.document_action_delete, DeleteDocumentFragment.class, REQUEST_DELETE);
        setActionButton(view, R.id.document_action_submit, SubmitDocumentFragment.class, REQUEST_SUBMIT);
        // Read-only documents (e.g. imported user documents) can only be submitted.
        if (category.readOnly == 1) {
            view.findViewById(R.id.document_action_rename).setVisibility(View.GONE);
            view.findViewById(R.id.document_action_move).setVisibility(View.GONE);
            view.findViewById(R.id.document_action_delete).setVisibility(View.GONE);
        }

        // Fragment scope: renames, moves and deletes go through a view model not shared with other
        // pages.
        viewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);
        viewModel.getDocumentsByCategory(category.id).observe(getViewLifecycleOwner(), new Observer<List<DocumentWithCategoryAndPhotos>>() {
            @Override
            public void onChanged(List<DocumentWithCategoryAndPhotos> list) {
                // The final field is refilled in place, because the click handlers and
                // getSelectedDocuments read it later.
                documents.clear();
                documents.addAll(list);
                showDocuments();
            }
        });
        return view;
    }

    /**
     * Progress events are received only between onStart and onStop; unregistering in onStop keeps
     * the bus from calling a stopped fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Redraws all check boxes and checks those whose id is still selected, so the selection
     * survives a refresh of the list.
     */
    private void showDocuments() {
        documentsContainer.removeAllViews();
        List<Long> ids = new ArrayList<>();
        for (final DocumentWithCategoryAndPhotos document : documents) {
            ids.add(document.getId());
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(document.getName());
            checkBox.setChecked(selectedIds.contains(document.getId()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing before adding keeps each id at most once, however often the box is
                    // toggled.
                    selectedIds.remove(document.getId());
                    if (isChecked) {
                        selectedIds.add(document.getId());
                    }
                }
            });
            documentsContainer.addView(checkBox);
        }
        // Documents that left the category are no longer selected.
        selectedIds.retainAll(ids);
    }

    /**
     * With nothing selected the click does nothing. Ids travel as a string list extra. The name
     * extra is the first selected document in list order, not in check order: with A, B and C
     * listed and C then A checked, A's name is sent.
     */
    private void setActionButton(View view, int buttonId, final Class<? extends BaseFragment> fragmentClass, final int requestCode) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.isEmpty()) {
                    return;
                }
                ArrayList<String> documentIds = new ArrayList<>();
                for (Long id : selectedIds) {
                    documentIds.add(String.valueOf(id));
                }
                Intent intent = new Intent(getContext(), DocumentActionActivity.class);
                intent.putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, fragmentClass.getName());
                intent.putStringArrayListExtra(DocumentActionActivity.EXTRA_DOCUMENT_IDS, documentIds);
                intent.putExtra(DocumentActionActivity.EXTRA_CATEGORY_ID, category.id);
                intent.putExtra(DocumentActionActivity.EXTRA_DOCUMENT_NAME, getSelectedDocuments().get(0).getName());
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Filters the current list rather than mapping selectedIds, so the result follows list order.
     */
    private List<DocumentWithCategoryAndPhotos> getSelectedDocuments() {
        List<DocumentWithCategoryAndPhotos> selected = new ArrayList<>();
        for (DocumentWithCategoryAndPhotos document : documents) {
            if (selectedIds.contains(document.getId())) {
                selected.add(document);
            }
        }
        return selected;
    }

    /**
     * Second round trip for move and delete: shows the selected names in the given confirmation
     * fragment, and its RESULT_OK comes back under requestCode.
     */
    private void confirm(Class<? extends BaseFragment> fragmentClass, int requestCode) {
        ArrayList<String> documentNames = new ArrayList<>();
        for (DocumentWithCategoryAndPhotos document : getSelectedDocuments()) {
            documentNames.add(document.getName());
        }
        Intent intent = new Intent(getContext(), DocumentActionConfirmationActivity.class);
        intent.putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, fragmentClass.getName());
        intent.putStringArrayListExtra(DocumentActionConfirmationActivity.EXTRA_DOCUMENT_NAMES, documentNames);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel or back changes nothing, including a move target already stored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A copy, so later check changes do not alter the list handed to the view model.
        List<Long> ids = new ArrayList<>(selectedIds);
        switch (requestCode) {
            case REQUEST_RENAME:
                viewModel.renameDocuments(ids, data.getStringExtra(DocumentActionActivity.EXTRA_DOCUMENT_NAME));
                break;
            case REQUEST_MOVE:
                // -1 if the popup returned no category id.
                moveToCategoryId = data.getLongExtra(DocumentActionActivity.EXTRA_CATEGORY_ID, -1);
                confirm(MoveDocumentConfirmationFragment.class, REQUEST_MOVE_CONFIRMATION);
                break;
            case REQUEST_MOVE_CONFIRMATION:
                viewModel.moveDocuments(ids, moveToCategoryId);
                break;
            case REQUEST_DELETE:
                confirm(DeleteDocumentConfirmationFragment.class, REQUEST_DELETE_CONFIRMATION);
                break;
            case REQUEST_DELETE_CONFIRMATION:
                viewModel.deleteDocuments(getContext().getApplicationContext(), ids);
                break;
            case REQUEST_SUBMIT:
                // The raw JSON is kept for data.json and parsed only to read the documents, URL,
                // device id and token.
                String json = data.getStringExtra(DocumentActionActivity.EXTRA_SUBMIT_DOCUMENT_DATA);
                submit(json, new Gson().fromJson(json, SubmitData.class));
                break;
        }
    }

    /**
     * Zips each document's photos (the downsized files) and uploads the zips with the submit data
     * as data.json to the URL in the submit data.
     */
    private void submit(final String json, final SubmitData data) {
        final Context context = getContext().getApplicationContext();
        // The bar starts at 0 and is hidden again on a file error below or when the upload ends.
        uploadProgressBar.setProgress(0);
        uploadProgressBar.setVisibility(View.VISIBLE);
        final List<String> filePaths = new ArrayList<>();
        try {
            for (SubmitData.Document document : data.documents) {
                List<File> photoFiles = new ArrayList<>();
                // Only the uuid is set on the Photo handed to PhotoHelper to find its downsized
                // file.
                for (String uuid : document.photos) {
                    Photo photo = new Photo();
                    photo.uuid = uuid;
                    photoFiles.add(PhotoHelper.getDownsizedPhotoFile(context, photo));
                }
                File zipFile = ZipHelper.getZipFile(context, document.fileName);
                // A document whose zip fails is left out, and the upload goes on with the others.
                if (ZipHelper.zipFiles(photoFiles, zipFile)) {
                    filePaths.add(zipFile.getAbsolutePath());
                }
            }
            // data.json is added last, after the zips, in the temp storage directory.
            File dataFile = new File(PhotoHelper.getTempStorageDirectory(context), "data.json");
            FileOutputStream out = new FileOutputStream(dataFile);
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            filePaths.add(dataFile.getAbsolutePath());
        } catch (IOException e) {
            // A file error stops before anything is sent.
            e.printStackTrace();
            uploadProgressBar.setVisibility(View.GONE);
            return;
        }

        // The device id goes as a form parameter; the token is added to the base request headers.
        final Map<String, String> parameters = new HashMap<>();
        parameters.put("deviceId", data.deviceId);
        ApiUploadPostRequest request = new ApiUploadPostRequest() {
            @Override
            public String getUrlString() {
                return data.url;
            }

            @Override
            public Map<String, String> getParameters() {
                return parameters;
            }

            @Override
            public String[] getFilePaths() {
                return filePaths.toArray(new String[0]);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-i42AccountToken", data.token);
                return headers;
            }
        };
        // Both outcomes delete every file in filePaths, the zips and data.json, and then hide the
        // bar.
        new Api().upload(request, new ApiResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                deleteFiles(filePaths);
                hideProgress();
            }

            @Override
            public void onFail(Exception e) {
                deleteFiles(filePaths);
                hideProgress();
            }
        }) {
            @Override
            public void handleError(Exception error) {
            }
        });
    }

    /**
     * Removes the files built for one upload by path.
     */
    private static void deleteFiles(List<String> filePaths) {
        for (String path : filePaths) {
            new File(path).delete();
        }
    }

    /**
     * getActivity is null once the fragment is detached, and then the hide is dropped. Otherwise
     * runOnUiThread runs it at once on the UI thread or posts it there.
     */
    private void hideProgress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs on the main thread (ThreadMode.MAIN), so it sets the bar directly. Progress becomes a
     * percentage of the maximum of 100; for example, 512 of 2048 gives 25. A size of 0 or less
     * gives 0 instead of dividing by it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(ApiProgressEvent event) {
        uploadProgressBar.setMax(100);
        uploadProgressBar.setProgress(event.getSize() > 0 ? (int) (event.getProgress() * 100 / event.getSize()) : 0);
    }
}
