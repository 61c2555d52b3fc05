/*
 * Rebuilds a RadioGroup from a list of categories, skipping read-only ones and one excluded id,
 * and checks the button whose id matches.
 */
package de.i42.notfallapp2.documents.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.i42.notfallapp2.documents.model.Category;

import java.util.List;

/**
 * One radio button per category a user may file documents in, its view id being the category id.
 */
class CategoryRadioButtons {

    /**
     * Each button's view id is the category id cast to int, so a checked-change listener reads the
     * category straight from checkedId. For categories 1, 2 (readOnly 1) and 3, with excluded 3
     * and checked 1, only button 1 is added, and it is checked.
     */
    static void fill(RadioGroup radioGroup, List<Category> categories, long excludedCategoryId, long checkedCategoryId) {
        radioGroup.removeAllViews();
        for (Category category : categories) {
            if (category.readOnly == 1 || category.id == excludedCategoryId) {
                continue;
            }
            RadioButton button = new RadioButton(radioGroup.getContext());
            button.setId((int) category.id);
            button.setText(category.getName(radioGroup.getContext()));
            radioGroup.addView(button);
            if (category.id == checkedCategoryId) {
                button.setChecked(true);
            }
        }
    }
}
