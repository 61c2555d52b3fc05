/*
 * Shows how many documents are about to be deleted and reports the delete button to a
 * DeleteDocumentListener. The listener and the id list come in through setters after construction
 * and must be set before the view is created. onCreateView reads the list size, and the click
 * calls the listener.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.view.AppTextView;

import java.util.List;

public class DeleteDocumentFragment extends BaseFragment {

    public interface DeleteDocumentListener {
        void onDeleteDocumentClick();
    }

    private DeleteDocumentListener listener;
    private List<Long> documentIds;

    public void setDeleteDocumentListener(DeleteDocumentListener listener) {
        this.listener = listener;
    }

    public void setDocumentIds(List<Long> documentIds) {
        this.documentIds = documentIds;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_action_delete);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. Three ids, for example, give the "other" form with 3 filled in.
        View view = inflater.inflate(R.layout.fragment_documents_delete, container, false);
        ((AppTextView) view.findViewById(R.id.delete_text)).setText(
                getResources().getQuantityString(R.plurals.documents_delete_text, documentIds.size(), documentIds.size()));
        view.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteDocumentClick();
            }
        });
        return view;
    }
}
