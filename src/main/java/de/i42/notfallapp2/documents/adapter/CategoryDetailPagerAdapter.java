/*
 * Pages through document lists, one per category, creating every DocumentListFragment up front and
 * returning those same instances by position.
 */
package de.i42.notfallapp2.documents.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.i42.notfallapp2.documents.fragment.DocumentListFragment;
import de.i42.notfallapp2.documents.model.CategoryWithDocuments;

import java.util.ArrayList;
import java.util.List;

/**
 * One DocumentListFragment per category, in the given order.
 */
public class CategoryDetailPagerAdapter extends FragmentStatePagerAdapter {

    private final List<DocumentListFragment> fragments = new ArrayList<>();

    public CategoryDetailPagerAdapter(Context context, FragmentManager fragmentManager, List<CategoryWithDocuments> categories) {
        // Only the fragment on screen reaches the resumed state; the others are held at most at
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (CategoryWithDocuments category : categories) {
            fragments.add(DocumentListFragment.create(category.getCategory()));
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position must be below the number of categories given to the constructor, since the list
        // is filled only there.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
