/*
 * Second step of adding a document, where the user names it. The name is kept in the
 * activity-scoped DocumentViewModel, so every fragment of the same activity sees the same value.
 * The field is filled from the view model when the view is created, and written back only on
 * continue. Both buttons are only reported to the listener given to create, which decides where to
 * go next.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.view.AppEditText;
import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;

/**
 * Second step of adding a document: its name.
 */
public class SetDocumentNameFragment extends BaseFragment {

    public interface SetDocumentNameListener {
        void onSetDocumentNameBackClick();
        void onSetDocumentNameContinueClick();
    }

    private SetDocumentNameListener listener;

    /**
     * The listener is stored in a field only, so create is the way to get a fragment that has one;
     * the plain constructor leaves it null.
     */
    public static SetDocumentNameFragment create(SetDocumentNameListener listener) {
        SetDocumentNameFragment fragment = new SetDocumentNameFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_set_name_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_set_name, container, false);
        final AppEditText nameEditText = view.findViewById(R.id.document_name_edit_text);
        final DocumentViewModel viewModel = ViewModelProviders.of(getActivity()).get(DocumentViewModel.class);
        nameEditText.setText(viewModel.getDocumentName());

        view.findViewById(R.id.set_name_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the view model as it was, so edits made on this screen are dropped when
                // going back.
                listener.onSetDocumentNameBackClick();
            }
        });
        view.findViewById(R.id.set_name_continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the listener is told, so the next step already finds the trimmed
                // name in the view model.
                viewModel.setDocumentName(nameEditText.getText().toString().trim());
                listener.onSetDocumentNameContinueClick();
            }
        });
        return view;
    }
}
