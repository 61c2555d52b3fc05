package de.i42.notfallapp2.core.utils.form;

import android.widget.EditText;

import de.i42.notfallapp2.core.utils.form.validator.PhoneNumberFormValidator;

/**
 * Form item class, that validates contents that it is a phone number
 * Class needs mandatory flag (eg. true) and editText.
 */
public class PhoneNumberFormItem extends FormItem {

    /**
     * Adds the phone pattern check after the inherited empty check; the first failing validator
     * sets the error.
     */
    public PhoneNumberFormItem(EditText editText, boolean mandatory) {
        super(editText, mandatory);
        validators.add(new PhoneNumberFormValidator());
    }
}
