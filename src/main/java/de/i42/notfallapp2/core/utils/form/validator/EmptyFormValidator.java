/*
 * Rejects a form item whose edit text is empty or holds only whitespace.
 */
package de.i42.notfallapp2.core.utils.form.validator;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.form.FormItem;

/**
 * Fails when the trimmed text is empty.
 */
public class EmptyFormValidator implements FormValidator {

    protected Integer errorMessageResourceId;

    @Override
    public boolean validate(FormItem formItem) {
        boolean isValid = formItem.getEditText().getText().toString().trim().length() > 0;
        // The error id is null after a check that passes, so it reflects only the most recent
        // validate call.
        errorMessageResourceId = isValid ? null : R.string.form_item_error_empty;
        return isValid;
    }

    @Override
    public Integer getErrorMessageResourceId() {
        return errorMessageResourceId;
    }
}
