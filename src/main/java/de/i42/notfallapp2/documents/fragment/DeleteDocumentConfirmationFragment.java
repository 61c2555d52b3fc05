/*
 * Delete variant of the confirmation step: it supplies the delete title and the question resource
 * into which the selected document names are put.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;

import de.i42.notfallapp2.R;

public class DeleteDocumentConfirmationFragment extends DocumentConfirmationFragment {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_action_delete);
    }

    @Override
    int getQuestionResource() {
        return R.string.documents_delete_confirmation_text;
    }
}
