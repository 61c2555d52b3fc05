/*
 * Last step of the add flow: it fills radio buttons from the category list and stores each checked
 * category id in the DocumentViewModel scoped to the activity. The id therefore outlives this view
 * and is read back whenever the buttons are rebuilt. Back and done clicks go to the
 * ChooseCategoryListener given to create. Done is forwarded only once a stored id is not -1, so
 * what a finished add uses is whatever the view model holds at that moment.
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
 * Last step of adding a document: the category it is filed in.
 */
public class ChooseCategoryFragment extends BaseFragment {

    public interface ChooseCategoryListener {
        void onChooseCategoryBackClick();
        void onChooseCategoryDoneClick();
    }

    private ChooseCategoryListener listener;

    public static ChooseCategoryFragment create(ChooseCategoryListener listener) {
        ChooseCategoryFragment fragment = new ChooseCategoryFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_choose_category_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_choose_category, container, false);
        final RadioGroup radioGroup = view.findViewById(R.id.category_radio_group);
        // Activity scope so the chosen category is shared with the other steps of the add flow.
        final DocumentViewModel viewModel = ViewModelProviders.of(getActivity()).get(DocumentViewModel.class);

        viewModel.getCategories().observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                // -1 excludes no category. Passing the stored id re-checks the earlier choice when
                // the category list changes and the buttons are rebuilt.
                CategoryRadioButtons.fill(radioGroup, categories, -1, viewModel.getCategoryId());
            }
        });
        // Button ids are category ids (see CategoryRadioButtons), so checkedId is stored as is.
        // RadioGroup reports -1 when the check is cleared, the same value the done button treats
        // as nothing chosen.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewModel.setCategoryId(checkedId);
            }
        });

        view.findViewById(R.id.choose_category_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChooseCategoryBackClick();
            }
        });
        view.findViewById(R.id.choose_category_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only once a category is chosen.
                if (viewModel.getCategoryId() != -1) {
                    listener.onChooseCategoryDoneClick();
                }
            }
        });
        return view;
    }
}
