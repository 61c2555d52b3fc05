/*
 * Couples one EditText with an ordered list of validators and records the error message resource
 * of the first validator that fails. Every item starts with the emptiness check, and subclasses
 * append further validators in their constructors, which then run after it. Callers call isValid,
 * then read getErrorMessageResourceId after a false result.
 */
package de.i42.notfallapp2.core.utils.form;

import android.widget.EditText;

import de.i42.notfallapp2.core.utils.form.validator.EmptyFormValidator;
import de.i42.notfallapp2.core.utils.form.validator.FormValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Form item class, that validates contents that it is not empty
 * Class needs mandatory flag (eg. true) and editText.
 */
public class FormItem {

    /**
     * Public because validators read it to let an empty optional field pass.
     */
    public boolean isMandatory;
    protected EditText editText;
    protected Integer errorMessageResourceId;
    protected List<FormValidator> validators = new ArrayList<>();

    public FormItem(EditText editText, boolean isMandatory) {
        this.editText = editText;
        this.isMandatory = isMandatory;
        this.errorMessageResourceId = null;
        validators.add(new EmptyFormValidator());
    }

    public boolean isValid() {
        // An optional field left blank or holding only whitespace is valid without running any
        // validator.
        if (!isMandatory && editText.getText().toString().trim().isEmpty()) {
            return true;
        }

        // Cleared before each run, so an earlier failure's message does not remain when every
        // validator passes.
        errorMessageResourceId = null;
        for (FormValidator validator : validators) {
            // Stops at the first failure, so list order decides which single message is kept.
            if (!validator.validate(this)) {
                errorMessageResourceId = validator.getErrorMessageResourceId();
                return false;
            }
        }
        return true;
    }

    public EditText getEditText() {
        return editText;
    }

    public Integer getErrorMessageResourceId() {
        return errorMessageResourceId;
    }
}
