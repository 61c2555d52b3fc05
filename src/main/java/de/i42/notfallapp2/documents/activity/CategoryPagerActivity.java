/*
 * Shows document categories in a swipeable pager. It opens on the category whose id came in the
 * intent, and the popup title shows the current category name in upper case. setup reads the
 * category list once from the view model, moves the chosen category to the front, and builds the
 * pager adapter and circle indicator. onPageSelected then updates the title from the selected
 * page's fragment.
 */
package de.i42.notfallapp2.documents.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.DetailBaseActivity;
import de.i42.notfallapp2.core.utils.LiveDataUtils;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.documents.adapter.CategoryDetailPagerAdapter;
import de.i42.notfallapp2.documents.fragment.DocumentListFragment;
import de.i42.notfallapp2.documents.model.CategoryWithDocuments;
import de.i42.notfallapp2.documents.viewmodel.DocumentViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryPagerActivity extends DetailBaseActivity {

    public static final String EXTRA_CATEGORY_ID = "CATEGORY_PAGER_EXTRA_CATEGORY_ID";

    AppTextView titleView;

    private DocumentViewModel viewModel;
    private CategoryDetailPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so that setup finds it if the base class calls setup there.
        viewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.popup_title);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_country_info_detail;
    }

    @Override
    protected void setup() {
        Intent intent = getIntent();
        // The id is -1 when the extra is missing, which moves nothing to the front unless a
        // category has that id.
        final long categoryId = intent.getLongExtra(EXTRA_CATEGORY_ID, -1);

        viewPager.addOnPageChangeListener(this);

        // Only the first emission is used, so later changes to the categories don't rebuild the
        // pager.
        LiveDataUtils.observeOnce(viewModel.getCategoriesWithDocuments(), new Observer<List<CategoryWithDocuments>>() {
            @Override
            public void onChanged(@Nullable List<CategoryWithDocuments> categoryList) {
                List<CategoryWithDocuments> reorderedCategoryList = new ArrayList<>();

                // the selected category comes first
                for (CategoryWithDocuments category : categoryList) {
                    // Example: categories A(1), B(2), C(3) with id 2 become B, A, C. If several
                    // categories match, the last match ends up first.
                    if (category.getCategoryId() == categoryId)
                        reorderedCategoryList.add(0, category);
                    else
                        reorderedCategoryList.add(category);
                }

                // An empty list leaves the title unchanged, and an adapter with no pages is still
                // set.
                if (reorderedCategoryList.size() > 0) {
                    String text = reorderedCategoryList.get(0).getCategoryName(CategoryPagerActivity.this);
                    titleView.setText(text.toUpperCase(Locale.getDefault()));
                }
                pagerAdapter = new CategoryDetailPagerAdapter(CategoryPagerActivity.this, getSupportFragmentManager(), reorderedCategoryList);
                viewPager.setAdapter(pagerAdapter);

                initializeCircleIndicator(reorderedCategoryList);
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        Fragment fragment = pagerAdapter.getItem(position);

        // The title changes only for DocumentListFragment pages; other page types keep the
        // previous title.
        if (fragment instanceof DocumentListFragment) {
            String title = ((DocumentListFragment) fragment).getTitle(this);
            titleView.setText(title.toUpperCase(Locale.getDefault()));
        }
    }

}
