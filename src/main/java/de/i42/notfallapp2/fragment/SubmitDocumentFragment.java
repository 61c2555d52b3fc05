/*
 * Lets the user send stored documents: it lists the chosen documents, loads insurant and type
 * choices from the backend into two spinners, and builds a SubmitData for the host's listener. The
 * host calls setDocumentIds and setSubmitDocumentListener. onCreateView then starts the spinner
 * request, and onActivityCreated observes the view model for the documents with those ids. The
 * submit button is swapped in only while both spinners hold a real entry rather than their
 * trailing hint. A failed spinner request shows an alert whose button finishes the host activity.
 */
package de.i42.notfallapp2.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.consulting.adapter.spinnerAdapter;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.core.utils.ZipHelper;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.core.view.AppEditText;
import de.i42.notfallapp2.document.SpinnerItem;
import de.i42.notfallapp2.document.SpinnersGetRequest;
import de.i42.notfallapp2.document.SpinnersResponse;
import de.i42.notfallapp2.documents.adapter.SubmitDocumentListAdapter;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.model.SubmitData;
import de.i42.notfallapp2.documents.view.DividerSpaceItemDecoration;
import de.i42.notfallapp2.documents.viewmodel.SubmitDocumentViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing DialogInterface.OnClickListener lets the fragment itself serve as a dialog button
 * handler that finishes the host activity.
 */
public class SubmitDocumentFragment extends BaseFragment implements DialogInterface.OnClickListener {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_action_submit);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    /**
     * The host receives the assembled submission through this callback; a click on submit does
     * nothing while no listener is set.
     */
    public interface SubmitDocumentListener {
        void onSubmitDocumentClick(SubmitData data);
    }

    private RecyclerView recyclerView;
    private SubmitDocumentListAdapter adapter;
    private SubmitDocumentViewModel viewModel;
    private SubmitDocumentListener listener;
    private Spinner typeSpinner;
    private Spinner insurantSpinner;
    /**
     * submitButton and submitButtonDisabled are two separate views; setSubmitButtonEnabled shows
     * exactly one of them at a time.
     */
    private AppButton submitButton;
    private AppButton submitButtonDisabled;
    private ProgressBar progressBarOfSubmit;
    private ProgressBar progressBarOfType;
    private ProgressBar progressBarOfInsurant;
    /**
     * Backend items in the order they appear in the spinners. The hint is appended after them, so
     * an index equal to size() means the hint; with three insurants, positions 0 to 2 are names
     * and 3 is the hint.
     */
    List<SpinnerItem> insurantList;
    List<SpinnerItem> typesList;

    /**
     * Befüllen des RecyclerView mit den zu versendenden Dokumenten.
     */
    private List<Long> documentIds;

    private AppEditText commentEditText;

    /**
     * Each flag is true only while its spinner shows a backend item, and both must be true before
     * the active button is shown.
     */
    boolean isInsurantListSelected;
    boolean isTypeListSelected;

    public void setSubmitDocumentListener(SubmitDocumentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so its document query lives as long as the
        // fragment.
        viewModel = ViewModelProviders.of(this).get(SubmitDocumentViewModel.class);
    }

    /**
     * The work is posted to the UI thread, so this may be called from the network callbacks. GONE
     * means loading ended and enables submitButton; any other value disables it. Enabling is
     * separate from the visibility swap done by setSubmitButtonEnabled.
     */
    private void setProgressBarsOfSpinners(final int visibility
    ) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressBarOfInsurant.setVisibility(visibility);
                progressBarOfType.setVisibility(visibility);

                if (visibility == View.GONE) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_documents_submit, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        typeSpinner = view.findViewById(R.id.type_spinner);
        insurantSpinner = view.findViewById(R.id.insurant_spinner);
        submitButton = view.findViewById(R.id.submit_button);
        submitButtonDisabled = view.findViewById(R.id.submit_button_disabled);
        progressBarOfSubmit = view.findViewById(R.id.progress_bar_of_submit);
        progressBarOfType = view.findViewById(R.id.progress_bar_of_type);
        progressBarOfInsurant = view.findViewById(R.id.progress_bar_of_insurant);
        commentEditText = view.findViewById(R.id.comment_edit_text);

        // Submit stays disabled until the spinner request finishes and
        // setProgressBarsOfSpinners(View.GONE) enables it.
        submitButton.setEnabled(false);
        submitButtonDisabled.setEnabled(true);

        // Starts loading the insurant and type choices; a result fills both spinners through
        // setSpinnersItems, and a failure ends in the closing alert.
        getSpinnersData(getContext());

        // The list starts empty and is refilled each time the observer set up in onActivityCreated
        // reports documents.
        adapter = new SubmitDocumentListAdapter(getContext(), new ArrayList<DocumentWithCategoryAndPhotos>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // getDimension returns pixels as a float; the cast truncates it for the divider spacing.
        int dimension = (int) getResources().getDimension(R.dimen.documents_submit_divider_height);
        recyclerView.addItemDecoration(new DividerSpaceItemDecoration(dimension));
        recyclerView.setAdapter(adapter);

        insurantList = new ArrayList<>();
        typesList = new ArrayList<>();
        isInsurantListSelected = false;
        isTypeListSelected = false;


        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position typesList.size() is the hint appended after the real types, so
                // selecting it clears the flag and hides the active button.
                if (position == typesList.size()) {
                    isTypeListSelected = false;
                    setSubmitButtonEnabled(false);
                } else {
                    isTypeListSelected = true;
                    // The button is switched on only when both spinners hold a real entry. Going
                    // back to the hint switches it off again.
                    if (isInsurantListSelected && isTypeListSelected) {
                        setSubmitButtonEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Only the flag is cleared here; the visible button is left as it is.
                isTypeListSelected = false;
            }

        });

        insurantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == insurantList.size()) {
                    isInsurantListSelected = false;
                    setSubmitButtonEnabled(false);
                } else {
                    isInsurantListSelected = true;
                    if (isInsurantListSelected && isTypeListSelected) {
                        setSubmitButtonEnabled(true);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                isInsurantListSelected = false;
            }

        });

        // A submit click shows the submit progress bar, builds the data from the current spinner,
        // comment and list state, and hands it to the listener.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener == null) {
                    return;
                }
                setProgressBarOfSubmit(View.VISIBLE);
                final SubmitData data = createSubmitData();
                listener.onSubmitDocumentClick(data);
            }
        });

        return view;
    }

    /**
     * Visibility is swapped between the two button views rather than changing the enabled state of
     * one view.
     */
    void setSubmitButtonEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setVisibility(View.VISIBLE);
            submitButtonDisabled.setVisibility(View.GONE);
        } else {

            submitButton.setVisibility(View.GONE);
            submitButtonDisabled.setVisibility(View.VISIBLE);
        }
    }


    void showErrorAlert(final String title, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                DialogHelper.alert(title, message, getActivity());
            }
        });

    }

    /**
     * The positive button finishes the host activity, so this alert closes the whole screen rather
     * than only the dialog.
     */
    void showErrorAlertAndClose(final String title, final String message, final String buttonTitlePositive) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The posted runnable can run after the fragment lost its activity; then no dialog
                // is shown.
                if (getActivity() == null) {
                    return;
                }
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SubmitDocumentFragment.this.getActivity().finish();
                    }
                };
                DialogHelper.showAlertWithTitleMessageAndOneActionButton(title, message, buttonTitlePositive,
                        getActivity(), listener);
            }
        });

    }

    /**
     * Returns false when either spinner has no selection, and true only when neither selected text
     * equals its hint string. The single & evaluates both comparisons, which does not change the
     * result.
     */
    boolean areSpinnersSelected() {
        boolean result = false;
        if (insurantSpinner.getSelectedItem() == null || typeSpinner.getSelectedItem() == null) {
            return result;
        }
        String insurantItem = insurantSpinner.getSelectedItem().toString();
        String typeItem = typeSpinner.getSelectedItem().toString();
        //! TO-DO change String to constants
        if ((!insurantItem.equals(getActivity().getResources().getString(R.string.documents_submit_form_block_1_spinner_hint))) & (!typeItem.equals(getActivity().getResources().getString(R.string.documents_submit_form_block_2_spinner_hint))))
            result = true;

        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Queries the documents for the ids given to setDocumentIds. Each change replaces the
        // adapter's whole content, so the list always mirrors the latest query result.
        viewModel.getDocumentById(documentIds).observe(getViewLifecycleOwner(), new Observer<List<DocumentWithCategoryAndPhotos>>() {
            @Override
            public void onChanged(List<DocumentWithCategoryAndPhotos> documents) {
                adapter.clear();
                adapter.addAll(documents);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Funktion um die im Spinner selektierte ID zu finden.
     * Der Wert im Spinner passt auf den Wert in SpinnerItem und diese ID wird ausgegeben bzw. zurückgegeben.
     */
    String getSpinnerSelectedItemBackendId(Spinner spinner, List<SpinnerItem> items) {
        // Stays empty when no item name matches the selected text, for example while the hint is
        // selected.
        String result = "";
        String value = spinner.getSelectedItem().toString();
        for (SpinnerItem item : items) {
            // Items are matched by their display name, so when two items share a name the first
            // one's id is returned.
            if (item.getName().equals(value)) {
                result = item.getId();
                break;
            }
        }
        return result;
    }

    private SubmitData createSubmitData() {
        SubmitData data = new SubmitData();

        DefaultConfig config = DefaultConfig.getInstance(getContext());
        data.deviceId = config.getDeviceId();
        data.typeId = getSpinnerSelectedItemBackendId(typeSpinner, typesList);
        data.insurantId = getSpinnerSelectedItemBackendId(insurantSpinner, insurantList);
        data.comment = commentEditText.getText().toString().trim();
        // The login token and base URL come from preferences and fall back to empty strings when
        // not stored.
        data.token = Preferences.get(config.getPrefLoginTokenKey(), "", getContext());
        // The upload address is the stored user data URL with the upload postfix resource appended
        // directly, with no separator added.
        data.url = Preferences.get(config.getPrefLoginUserDataUrlKey(), "", getContext()) + getActivity().getResources().getString(R.string.doc_safe_upload_postfix);

        List<SubmitData.Document> documents = new ArrayList<>();
        // Documents are sent in adapter order. Each carries its UUID, name, localized category
        // name, zip file name and the UUIDs of its photos.
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            DocumentWithCategoryAndPhotos storedDocument = adapter.getItem(i);
            SubmitData.Document document = new SubmitData.Document();
            document.documentId = storedDocument.getUUID();
            document.name = storedDocument.getName();
            document.categoryName = storedDocument.getCategory().getName(getContext());
            document.fileName = ZipHelper.getZipFileName(storedDocument);
            List<String> photos = new ArrayList<>();
            for (Photo photo : storedDocument.getPhotos()) {
                photos.add(photo.uuid);
            }
            document.photos = photos;
            documents.add(document);
        }
        data.documents = documents;

        // Personal and insurance details of the local user go along with every submission.
        SubmitData.User user = new SubmitData.User();
        User localUser = User.getInstance(getContext());
        user.firstname = localUser.getFirstname();
        user.lastname = localUser.getLastname();
        user.birthday = localUser.getBirthday();
        user.phone = localUser.getPhone();
        user.email = localUser.getEMail();
        user.insuranceNumber = localUser.getEKVNr();
        user.insuranceGroup = localUser.getInsuranceGroup();

        data.user = user;

        return data;
    }

    /**
     * Requests the spinner choices with the stored token and user data URL and an empty parameter
     * map. Both callbacks return early once the fragment has no activity.
     */
    public void getSpinnersData(Context context) {
        Config config = DefaultConfig.getInstance(context);
        String token = Preferences.get(config.getPrefLoginTokenKey(), "", context);
        String urlString = Preferences.get(config.getPrefLoginUserDataUrlKey(), "", context);
        HashMap<String, String> params = new HashMap<>();
        Api api = new Api();

        SpinnersGetRequest request = new SpinnersGetRequest(context, urlString, token, params);
        SpinnersResponse response = new SpinnersResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                // The answer is dropped when the user has left the screen before it came.
                if (getActivity() == null) {
                    return;
                }
                // The response object passed in here is the SpinnersResponse built below, so the
                // cast holds.
                SpinnersResponse spinnersResponse = (SpinnersResponse) response;
                SubmitDocumentFragment.this.setSpinnersItems(spinnersResponse);
                // Hiding the spinner progress bars also enables submitButton; see
                // setProgressBarsOfSpinners.
                SubmitDocumentFragment.this.setProgressBarsOfSpinners(View.GONE);
            }

            @Override
            public void onFail(Exception ex) {
                if (getActivity() == null) {
                    return;
                }
                final String _localizedTitle = getActivity().getResources().getString(R.string.documents_submit_get_spinner_items_error_title);
                final String _localizedMessage = getActivity().getResources().getString(R.string.documents_submit_get_spinner_items_error_message);
                // The alert finishes the activity when confirmed, and the progress bars are hidden
                // meanwhile.
                showErrorAlertAndClose(_localizedTitle, _localizedMessage, "OK");
                SubmitDocumentFragment.this.setProgressBarsOfSpinners(View.GONE);

            }
        });
        api.get(request, response);
    }

    private void setProgressBarOfSubmit(final int visibility) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressBarOfSubmit.setVisibility(visibility);
            }
        });
    }

    /**
     * Posted to the UI thread because it replaces spinner adapters.
     */
    private void setSpinnersItems(final SpinnersResponse response) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The user may have left the screen since the answer was queued.
                if (getActivity() == null) {
                    return;
                }
                String _localizedInsurantHint = getActivity().getResources().getString(R.string.documents_submit_form_block_1_spinner_hint);
                String _localizedTypeHint = getActivity().getResources().getString(R.string.documents_submit_form_block_2_spinner_hint);
                // The lists are stored before the adapters are set, so the selection listeners and
                // the id lookup use the same items the spinners show.
                insurantList = response.getInsurants();
                typesList = response.getTypes();

                initializeSpinnerWithHint(insurantSpinner, response.getInsurants(), _localizedInsurantHint);
                initializeSpinnerWithHint(typeSpinner, response.getTypes(), _localizedTypeHint);
            }
        });

    }

    /**
     * Shows the item names followed by the hint, so the hint sits at index items.size(), which is
     * the index the selection listeners compare against.
     */
    private void initializeSpinnerWithHint(Spinner spinner, List<SpinnerItem> items, String hint) {
        List<String> spinnerArray = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            spinnerArray.add(items.get(i).getName());
        }
        spinnerAdapter adapter = new spinnerAdapter(getActivity(), android.R.layout.simple_list_item_1);
        adapter.addAll(spinnerArray);
        adapter.add(hint);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount());
    }

    /**
     * Fills the spinner with the item names only, using the framework's spinner layouts and no
     * hint entry.
     */
    private void initializeSpinner(Spinner spinner, List<SpinnerItem> items) {
        List<String> spinnerArray = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            spinnerArray.add(items.get(i).getName());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Setzt die Liste an IDs der Dokumente, die an den Server geschickt werden sollen
     */
    public void setDocumentIds(List<Long> ids) {
        // onActivityCreated reads these ids, so they must be set before that point for the list to
        // show the right documents.
        this.documentIds = ids;
    }

    /**
     * Für den Alert Dialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes the host activity for any button of a dialog that uses this fragment as its
        // listener.
        SubmitDocumentFragment.this.getActivity().finish();
    }
}
