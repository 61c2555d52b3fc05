/*
 * Confirmation popup for moving or deleting documents. It passes the document names from the
 * launching intent's string list to whichever of the two confirmation fragments is being
 * initialized. Any other fragment gets only the base class setup.
 */
package de.i42.notfallapp2.documents.activity;

import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.documents.fragment.DeleteDocumentConfirmationFragment;
import de.i42.notfallapp2.documents.fragment.MoveDocumentConfirmationFragment;

import java.util.ArrayList;

public class DocumentActionConfirmationActivity extends PopupActivity {

    public static final String EXTRA_DOCUMENT_NAMES = "DOCUMENT_ACTION_CONFIRMATION_EXTRA_DOCUMENT_NAMES";

    @Override
    protected void initializeFragment(BaseFragment fragment) {
        super.initializeFragment(fragment);

        if (fragment instanceof MoveDocumentConfirmationFragment) {
            MoveDocumentConfirmationFragment moveDocumentConfirmationFragment = (MoveDocumentConfirmationFragment) fragment;

            // The list is passed as-is and is null when the extra is missing. The delete branch
            // below reads the same key.
            ArrayList<String> documentNames = getIntent().getStringArrayListExtra(EXTRA_DOCUMENT_NAMES);
            moveDocumentConfirmationFragment.setDocumentNames(documentNames);
        } else if (fragment instanceof DeleteDocumentConfirmationFragment) {
            DeleteDocumentConfirmationFragment deleteDocumentConfirmationFragment = (DeleteDocumentConfirmationFragment) fragment;

            ArrayList<String> documentNames = getIntent().getStringArrayListExtra(EXTRA_DOCUMENT_NAMES);
            deleteDocumentConfirmationFragment.setDocumentNames(documentNames);
        }
    }
}
