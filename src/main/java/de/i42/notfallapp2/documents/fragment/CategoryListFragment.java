/*
 * Lists every category with the names of its documents and opens CategoryPagerActivity for a
 * tapped row, passing the category id as an extra. The add button starts OptionPickerActivity.
 * Rows come from a DocumentViewModel scoped to this fragment and observed with the view's
 * lifecycle, so updates stop when the view is destroyed and the latest list is delivered again to
 * a new view. Each emission replaces all rows; apart from the views nothing is kept between
 * emissions.
 */
package de.i42.notfallapp2.documents.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.documents.activity.CategoryPagerActivity;
import de.i42.notfallapp2.documents.activity.OptionPickerActivity;
import de.i42.notfallapp2.documents.model.CategoryWithDocuments;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents section of the home: the categories with their documents, each opening the
 * category pager, and a button to add a document.
 */
public class CategoryListFragment extends BaseFragment {

    /**
     * Takes no arguments because the fragment needs nothing from its caller to show its list.
     */
    public static CategoryListFragment create() {
        return new CategoryListFragment();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.documents_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_categories, container, false);
        final LinearLayout categoriesContainer = view.findViewById(R.id.categories_container);

        view.findViewById(R.id.add_document_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), OptionPickerActivity.class));
            }
        });

        // Fragment scope: unlike the add-document steps, nothing here is shared with the
        // activity's view model.
        ViewModelProviders.of(this).get(DocumentViewModel.class).getCategoriesWithDocuments().observe(getViewLifecycleOwner(), new Observer<List<CategoryWithDocuments>>() {
            @Override
            public void onChanged(List<CategoryWithDocuments> categories) {
                // Rows are cleared before rebuilding so removed categories or renamed documents
                // never leave stale rows behind.
                categoriesContainer.removeAllViews();
                // The loop variable is final so each row's click listener keeps the category of
                // its own row.
                for (final CategoryWithDocuments category : categories) {
                    // Inflated with the container as parent so layout params apply, but not
                    // attached; addView at the end of the loop attaches it.
                    View item = inflater.inflate(R.layout.view_category_item, categoriesContainer, false);
                    ((AppTextView) item.findViewById(R.id.category_name)).setText(category.getCategoryName(getContext()));
                    // Names are collected in the order getDocuments returns them and joined with a
                    // comma and space; for example, two documents A and B show as "A, B". A
                    // category without documents shows an empty text.
                    List<String> names = new ArrayList<>();
                    for (DocumentWithCategoryAndPhotos document : category.getDocuments()) {
                        names.add(document.getName());
                    }
                    ((AppTextView) item.findViewById(R.id.category_documents)).setText(TextUtils.join(", ", names));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getContext(), CategoryPagerActivity.class)
                                    .putExtra(CategoryPagerActivity.EXTRA_CATEGORY_ID, category.getCategoryId()));
                        }
                    });
                    categoriesContainer.addView(item);
                }
            }
        });
        return view;
    }
}
