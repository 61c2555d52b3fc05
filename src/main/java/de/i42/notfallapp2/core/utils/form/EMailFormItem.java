package de.i42.notfallapp2.core.utils.form;

import android.widget.EditText;

import de.i42.notfallapp2.core.utils.form.validator.EMailFormValidator;

/**
 * Form item class, that validates contents that it is a mail address
 * Class needs mandatory flag (eg. true) and editText.
 */
public class EMailFormItem extends FormItem {

    /**
     * The inherited empty check runs first, then the email check; the first failure sets the
     * error.
     */
    public EMailFormItem(EditText editText, boolean mandatory) {
        super(editText, mandatory);
        validators.add(new EMailFormValidator());
    }
}
