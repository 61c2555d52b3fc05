package de.i42.notfallapp2.core.utils.form;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates its items together. The error view is shown while the last validation failed.
 */
public class Form {

    private final List<FormItem> formItems = new ArrayList<>();
    private final List<Integer> errorMessageResourceIds = new ArrayList<>();
    private View validationErrorView;

    public void addFormItem(FormItem formItem) {
        formItems.add(formItem);
    }

    public void setValidationErrorView(View validationErrorView) {
        this.validationErrorView = validationErrorView;
    }

    /**
     * Every item is checked, so the error ids list one entry per invalid item, in item order.
     */
    public boolean validateForm() {
        errorMessageResourceIds.clear();
        for (FormItem formItem : formItems) {
            if (!formItem.isValid()) {
                errorMessageResourceIds.add(formItem.getErrorMessageResourceId());
            }
        }
        boolean isValid = errorMessageResourceIds.isEmpty();
        if (validationErrorView != null) {
            validationErrorView.setVisibility(isValid ? View.GONE : View.VISIBLE);
        }
        return isValid;
    }

    public List<Integer> getErrorMessageResourceIds() {
        return errorMessageResourceIds;
    }
}
