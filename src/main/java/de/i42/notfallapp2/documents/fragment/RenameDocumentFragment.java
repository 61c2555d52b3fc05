/*
 * Lets the user edit a document's name. The caller sets the current name and a listener, the field
 * starts with that name, and the rename button passes the edited text on.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.view.AppEditText;

public class RenameDocumentFragment extends BaseFragment {

    public interface RenameDocumentListener {
        void onRenameDocumentClick(String documentName);
    }

    private RenameDocumentListener listener;
    private String documentName;

    public void setRenameDocumentListener(RenameDocumentListener listener) {
        this.listener = listener;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_action_rename);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_rename, container, false);
        final AppEditText nameEditText = view.findViewById(R.id.document_name_edit_text);
        // Filled only when the view is created; a name set later shows only after the view is
        // re-created.
        nameEditText.setText(documentName);
        view.findViewById(R.id.rename_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, so "  Passport " arrives as "Passport"
                // and a blank field as the empty string; nothing is validated here.
                listener.onRenameDocumentClick(nameEditText.getText().toString().trim());
            }
        });
        return view;
    }
}
