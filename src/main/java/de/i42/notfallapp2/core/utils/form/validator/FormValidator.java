/*
 * Validates one form item; the error id belongs to the last check.
 */
package de.i42.notfallapp2.core.utils.form.validator;

import de.i42.notfallapp2.core.utils.form.FormItem;

public interface FormValidator {

    boolean validate(FormItem formItem);

    Integer getErrorMessageResourceId();
}
