/*
 * Hosts one of four document actions in a popup (move, delete, rename, submit) and returns the
 * user's choice to the caller as an activity result. initializeFragment checks which fragment is
 * being shown and registers this activity as its listener. It then hands the fragment inputs from
 * the launching intent: document ids parsed from strings, the source category, or the current
 * name. Each listener callback sets RESULT_OK with its matching extra and finishes the activity.
 */
package de.i42.notfallapp2.documents.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.GsonBuilder;

import de.i42.notfallapp2.app.activity.PopupBackActivity;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.documents.fragment.DeleteDocumentFragment;
import de.i42.notfallapp2.documents.fragment.MoveDocumentFragment;
import de.i42.notfallapp2.documents.fragment.RenameDocumentFragment;
import de.i42.notfallapp2.documents.model.SubmitData;
import de.i42.notfallapp2.fragment.SubmitDocumentFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentActionActivity extends PopupBackActivity implements DeleteDocumentFragment.DeleteDocumentListener,
        RenameDocumentFragment.RenameDocumentListener,
        MoveDocumentFragment.MoveDocumentListener,
        SubmitDocumentFragment.SubmitDocumentListener {

    /**
     * Ids travel as a list of strings. A non-numeric entry makes Long.parseLong throw
     * NumberFormatException, and a missing extra gives a null list, which fails in the loop.
     */
    public static final String EXTRA_DOCUMENT_IDS = "DOCUMENT_ACTION_EXTRA_DOCUMENT_IDS";
    public static final String EXTRA_CATEGORY_ID = "DOCUMENT_ACTION_EXTRA_CATEGORY_ID";
    public static final String EXTRA_DOCUMENT_NAME = "DOCUMENT_ACTION_EXTRA_DOCUMENT_NAME";
    public static final String EXTRA_SUBMIT_DOCUMENT_DATA = "DOCUMENT_ACTION_EXTRA_SUBMIT_DOCUMENT_DATA";

    @Override
    protected void initializeFragment(BaseFragment fragment) {
        super.initializeFragment(fragment);

        if (fragment instanceof MoveDocumentFragment) {
            MoveDocumentFragment moveDocumentFragment = (MoveDocumentFragment) fragment;
            moveDocumentFragment.setMoveDocumentListener(this);

            // The move, delete and submit branches all use this same parsing, for example
            // ["3","17"] becomes [3L, 17L].
            ArrayList<String> documentIdStrings = getIntent().getStringArrayListExtra(EXTRA_DOCUMENT_IDS);
            List<Long> documentIdArray = new ArrayList<>();
            for (String documentIdString : documentIdStrings) {
                documentIdArray.add(Long.parseLong(documentIdString));
            }

            // The source category is -1 when the extra is missing, and it is passed on unchanged.
            long fromCategoryId = getIntent().getLongExtra(EXTRA_CATEGORY_ID, -1);

            moveDocumentFragment.setDocumentIds(documentIdArray);
            moveDocumentFragment.setCategoryId(fromCategoryId);
        } else if (fragment instanceof DeleteDocumentFragment) {
            DeleteDocumentFragment deleteDocumentFragment = (DeleteDocumentFragment) fragment;
            deleteDocumentFragment.setDeleteDocumentListener(this);

            ArrayList<String> documentIdStrings = getIntent().getStringArrayListExtra(EXTRA_DOCUMENT_IDS);
            List<Long> documentIdArray = new ArrayList<>();
            for (String documentIdString : documentIdStrings) {
                documentIdArray.add(Long.parseLong(documentIdString));
            }

            deleteDocumentFragment.setDocumentIds(documentIdArray);
        } else if (fragment instanceof RenameDocumentFragment) {
            RenameDocumentFragment renameDocumentFragment = (RenameDocumentFragment) fragment;
            renameDocumentFragment.setRenameDocumentListener(this);

            // A missing name is passed on as null.
            String documentName = getIntent().getStringExtra(EXTRA_DOCUMENT_NAME);

            renameDocumentFragment.setDocumentName(documentName);
        } else if (fragment instanceof SubmitDocumentFragment) {
            SubmitDocumentFragment submitDocumentFragment = (SubmitDocumentFragment) fragment;
            submitDocumentFragment.setSubmitDocumentListener(this);

            ArrayList<String> documentIdStrings = getIntent().getStringArrayListExtra(EXTRA_DOCUMENT_IDS);
            List<Long> documentIdArray = new ArrayList<>();
            for (String documentIdString : documentIdStrings) {
                documentIdArray.add(Long.parseLong(documentIdString));
            }

            submitDocumentFragment.setDocumentIds(documentIdArray);
        }
    }

    @Override
    public void onDeleteDocumentClick() {
        // Delete returns no data intent, so the caller sees only RESULT_OK.
        setResult(Activity.RESULT_OK);

        finish();
    }

    @Override
    public void onRenameDocumentClick(String documentName) {
        Intent output = new Intent();
        // The new name goes back under the same key that carried the old name in.
        output.putExtra(EXTRA_DOCUMENT_NAME, documentName);

        setResult(Activity.RESULT_OK, output);

        finish();
    }

    @Override
    public void onMoveDocumentClick(long toCategoryId) {
        Intent output = new Intent();
        // The target category goes back under EXTRA_CATEGORY_ID, the same key that brought the
        // source category in.
        output.putExtra(EXTRA_CATEGORY_ID, toCategoryId);

        setResult(Activity.RESULT_OK, output);

        finish();
    }

    @Override
    public void onSubmitDocumentClick(SubmitData submitData) {
        Intent output = new Intent();
        // serializeNulls keeps null fields as JSON null, for example {"note":null}, instead of
        // dropping them, so the receiver sees every field of SubmitData.
        String jsonData = new GsonBuilder().serializeNulls().create().toJson(submitData);
        output.putExtra(EXTRA_SUBMIT_DOCUMENT_DATA, jsonData);

        setResult(Activity.RESULT_OK, output);

        finish();
    }
}
