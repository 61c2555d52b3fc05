/*
 * Checks Form validation over several FormItem kinds bound to real EditTexts. It covers the order
 * of the collected error message ids and the visibility of the shared error view for both a
 * failing and a passing round.
 */
package de.i42.notfallapp2.core.utils.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.i42.notfallapp2.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    /**
     * The Robolectric application context lets widgets be created without starting an activity.
     */
    private static EditText field(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void itemsValidateInOrderAndBlankOptionalItemsPass() {
        // A blank required name, a malformed optional e-mail, an invalid optional phone, plus an
        // empty optional e-mail that must add no error: three ids are expected, in item order.
        EditText name = field("  ");
        EditText email = field("anna@example");
        EditText phone = field("call me");
        TextView errorView = new TextView(RuntimeEnvironment.getApplication());
        Form form = new Form();
        form.addFormItem(new FormItem(name, true));
        form.addFormItem(new EMailFormItem(email, false));
        form.addFormItem(new PhoneNumberFormItem(phone, false));
        form.addFormItem(new EMailFormItem(field(""), false));
        form.setValidationErrorView(errorView);

        assertFalse(form.validateForm());
        assertEquals(Arrays.asList(R.string.form_item_error_empty, R.string.form_item_error_email,
                R.string.form_item_error_phone), form.getErrorMessageResourceIds());
        assertEquals(View.VISIBLE, errorView.getVisibility());

        name.setText("Anna");
        // Surrounding spaces are accepted for the e-mail, and the second validateForm leaves no
        // error from the first round in the list.
        email.setText(" anna@example.com ");
        phone.setText("+49 170 1234567");
        assertTrue(form.validateForm());
        assertTrue(form.getErrorMessageResourceIds().isEmpty());
        assertEquals(View.GONE, errorView.getVisibility());
    }
}
