/*
 * Base of the confirmation screens. A subclass supplies the title and a question resource with one
 * placeholder, which is filled with the document names joined by commas. Confirm and cancel both
 * set the hosting activity's result and finish it, so whoever started that activity learns the
 * answer from the result code alone. setDocumentNames must be called before the view is created.
 */
package de.i42.notfallapp2.documents.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.view.AppTextView;

import java.util.ArrayList;

/**
 * Asks to confirm an action on the named documents; the hosting activity finishes with RESULT_OK
 * on confirm and RESULT_CANCELED on cancel.
 */
abstract class DocumentConfirmationFragment extends BaseFragment {

    /**
     * Names to show in the question; read only in onCreateView.
     */
    private ArrayList<String> documentNames;

    public void setDocumentNames(ArrayList<String> documentNames) {
        this.documentNames = documentNames;
    }

    /**
     * String resource with one format argument that receives the joined names; for example, names
     * A and B become "A, B".
     */
    abstract int getQuestionResource();

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_confirmation, container, false);
        ((AppTextView) view.findViewById(R.id.confirmation_text)).setText(
                getString(getQuestionResource(), TextUtils.join(", ", documentNames)));
        view.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(Activity.RESULT_OK);
            }
        });
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(Activity.RESULT_CANCELED);
            }
        });
        return view;
    }

    /**
     * The result is set before finish so that it is delivered when the activity closes.
     */
    private void finish(int resultCode) {
        getActivity().setResult(resultCode);
        getActivity().finish();
    }
}
