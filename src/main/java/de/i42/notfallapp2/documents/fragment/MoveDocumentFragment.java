/*
 * Shows a radio group of categories as move targets and reports the chosen one through
 * MoveDocumentListener. The caller sets the listener, document ids and current category id before
 * the view is created. The categories come from a DocumentViewModel and refill the group on every
 * change of that LiveData. The move button hands the checked button's id on as the target category
 * id.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;

import java.util.List;

/**
 * Offers the categories other than the documents' own one to move them to.
 */
public class MoveDocumentFragment extends BaseFragment {

    public interface MoveDocumentListener {
        /**
         * Called with the checked radio button's view id, which stands for the target category id,
         * so the buttons' ids must be category ids.
         */
        void onMoveDocumentClick(long toCategoryId);
    }

    private MoveDocumentListener listener;
    private List<Long> documentIds;
    /**
     * The documents' current category, handed to CategoryRadioButtons.fill together with -1; it
     * stays 0 if never set.
     */
    private long categoryId;

    public void setMoveDocumentListener(MoveDocumentListener listener) {
        this.listener = listener;
    }

    public void setDocumentIds(List<Long> documentIds) {
        this.documentIds = documentIds;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_action_move);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_move, container, false);
        final RadioGroup radioGroup = view.findViewById(R.id.category_radio_group);
        // The view model is scoped to this fragment, not the activity. The observer is tied to the
        // view's lifecycle, so it stops when the view is destroyed and is not doubled when the
        // view is re-created.
        ViewModelProviders.of(this).get(DocumentViewModel.class).getCategories().observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                CategoryRadioButtons.fill(radioGroup, categories, categoryId, -1);
            }
        });
        view.findViewById(R.id.move_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is RadioGroup's value for no selection, so a tap without a choice does
                // nothing; the listener is not checked for null and must be set before a tap with
                // a choice.
                if (radioGroup.getCheckedRadioButtonId() != -1) {
                    listener.onMoveDocumentClick(radioGroup.getCheckedRadioButtonId());
                }
            }
        });
        return view;
    }
}
