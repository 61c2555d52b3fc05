/*
 * Base for app screens, giving each one its title, header decorator, optional parameter bundle and
 * back-button hooks. TextHeaderDecorator fills a header view with a single coloured title.
 * DatePickerFragment opens on today's date and writes the picked date into a given AppEditText.
 */
package de.i42.notfallapp2.core.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.view.AppEditText;
import de.i42.notfallapp2.core.view.AppTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A screen of the app: gives its title and the header its host shows above it.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until setParameters is called; this class only stores the bundle and never reads it.
     */
    private Bundle parameters;

    public abstract String getTitle(Context context);

    /**
     * Null when the host shows no header for this screen.
     */
    public abstract HeaderDecorator getHeader(Context context);

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /**
     * True when the fragment takes the back button itself through handleBackNavigation.
     */
    public boolean shouldHandleBackNavigation() {
        return false;
    }

    /**
     * Does nothing by default; a subclass that returns true from shouldHandleBackNavigation
     * overrides this.
     */
    public void handleBackNavigation() {
    }

    /**
     * Fills the host's header view.
     */
    public interface HeaderDecorator {
        void decorate(ViewGroup header);
    }

    public static class TextHeaderDecorator implements HeaderDecorator {

        private final String title;

        public TextHeaderDecorator(String title) {
            this.title = title;
        }

        @Override
        public void decorate(ViewGroup header) {
            // The old views are cleared first, so decorating the same header again replaces its
            // title instead of adding a second one.
            header.removeAllViews();
            AppTextView textView = new AppTextView(header.getContext());
            textView.setText(title);
            textView.setTextColor(ContextCompat.getColor(header.getContext(), R.color.colorHeaderTitle));
            header.addView(textView);
        }
    }

    /**
     * Date dialog that writes the picked date into the edit text in screen format.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private final AppEditText editText;

        public DatePickerFragment(AppEditText editText) {
            this.editText = editText;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            // DatePickerDialog and Calendar both count months from 0 (0 is January), so the values
            // pass through unchanged.
            return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // Only year, month and day are set; the time of day stays at the current time, which
            // the date-only format does not show.
            calendar.set(year, month, dayOfMonth);
            // Formats with the pattern from date_birthday_screen_format in the default locale, so
            // the text uses the screen format and not the API format of User.getBirthday.
            editText.setText(new SimpleDateFormat(getString(R.string.date_birthday_screen_format)).format(calendar.getTime()));
        }
    }
}
