/*
 * Accepts input that passes the inherited emptiness check and matches Android's EMAIL_ADDRESS
 * pattern, setting the email error message when the pattern fails.
 */
package de.i42.notfallapp2.core.utils.form.validator;

import android.util.Patterns;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.form.FormItem;

public class EMailFormValidator extends EmptyFormValidator {

    @Override
    public boolean validate(FormItem formItem) {
        String input = formItem.getEditText().getText().toString().trim();
        // Blank input on an optional item passes, matching FormItem.isValid.
        if (!formItem.isMandatory && input.length() == 0) {
            return true;
        }

        boolean isValid = false;
        // If the inherited check fails, the result stays false and the format is not tested.
        if (super.validate(formItem)) {
            isValid = Patterns.EMAIL_ADDRESS.matcher(input).matches();
            if (!isValid) {
                errorMessageResourceId = R.string.form_item_error_email;
            }
        }
        return isValid;
    }
}
