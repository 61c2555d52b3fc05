/*
 * Confirmation step for moving documents, built on DocumentConfirmationFragment, supplying only
 * the move action title and the move question text resource.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;

import de.i42.notfallapp2.R;

public class MoveDocumentConfirmationFragment extends DocumentConfirmationFragment {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_action_move);
    }

    @Override
    int getQuestionResource() {
        return R.string.documents_move_confirmation_text;
    }
}
