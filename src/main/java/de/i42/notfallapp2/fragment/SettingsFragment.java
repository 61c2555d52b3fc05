/*
 * Settings screen where the user edits the stored profile, switches push notifications and picks
 * the start screen. onCreateView fills the inputs from the User singleton and Config, builds a
 * Form over the six inputs and fills a grid with the start screen entries. Saving validates the
 * form and writes the trimmed values back to User. It then sends them once through a
 * DefaultPinger, whose callbacks show a dialog, and once through Api. Switch changes go to the
 * listener passed to create, and a tap on a start screen stores its index at once. Instances are
 * meant to come from create, the only place title and listener are set.
 */
package de.i42.notfallapp2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.Switch;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.adapter.SetStartScreenAdapter;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.model.StartScreen;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.sync.DefaultPinger;
import de.i42.notfallapp2.core.sync.Pinger;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DateHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.utils.form.EMailFormItem;
import de.i42.notfallapp2.core.utils.form.Form;
import de.i42.notfallapp2.core.utils.form.FormItem;
import de.i42.notfallapp2.core.utils.form.PhoneNumberFormItem;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.core.view.AppEditText;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.core.view.ExpandableHeightGridView;

import java.util.List;

public class SettingsFragment extends BaseFragment
        implements View.OnClickListener, Pinger.UserConfigListener, SetStartScreenAdapter.OnStartScreenClickListener
{
    private AppEditText firstnameEditText;
    private AppEditText lastnameEditText;
    private AppEditText birthdayEditText;
    private AppEditText phoneEditText;
    private AppEditText emailEditText;
    private AppEditText ekvnrEditText;
    private AppTextView validationErrorTextView;
    private AppButton saveButton;
    /**
     * Holds the validation for the six inputs; it is rebuilt on each onCreateView.
     */
    private Form form;

    private SetStartScreenAdapter adapter;
    private ExpandableHeightGridView gridView;
    /**
     * The grid cell currently marked selected; onStartScreenClick compares against it to ignore a
     * tap on the same cell.
     */
    private View selectedStartScreenView;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    private Switch switchPushNotifications;

    private List<StartScreen> startScreenList;

    private OnPermissionsChangeListener permissionsChangeListener;


    /**
     * Set only by create; getTitle returns null for an instance made any other way.
     */
    private String title;

    /**
     * Title and listener are stored in plain fields, not in the fragment's arguments bundle.
     */
    public static SettingsFragment create(String title, OnPermissionsChangeListener permissionsChangeListener){
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.title = title;
        settingsFragment.permissionsChangeListener = permissionsChangeListener;

        return settingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        firstnameEditText = rootView.findViewById(R.id.edittext_firstname);
        lastnameEditText = rootView.findViewById(R.id.edittext_lastname);
        birthdayEditText = rootView.findViewById(R.id.edittext_birthday);
        phoneEditText = rootView.findViewById(R.id.edittext_phone);
        emailEditText = rootView.findViewById(R.id.edittext_email);
        ekvnrEditText = rootView.findViewById(R.id.edittext_ekvnr);

        validationErrorTextView = rootView.findViewById(R.id.registration_form_validation_error);

        saveButton = rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        switchPushNotifications = rootView.findViewById(R.id.settings_pn_switch);
        switchPushNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onPushNotificationSwitchChange(isChecked);
            }
        });

        Config config = DefaultConfig.getInstance(getContext());
        // The listener is registered before this call, so if the stored value differs from the
        // switch's current state, permissionsChangeListener is told at once.
        switchPushNotifications.setChecked(config.arePushNotificationsEnabled());


        gridView = rootView.findViewById(R.id.grid_view);

        User user = User.getInstance(getActivity().getApplicationContext());

        firstnameEditText.setText(user.getFirstname());
        lastnameEditText.setText(user.getLastname());
        // The stored birthday is converted from the API date format to the screen date format;
        // both formats come from string resources.
        birthdayEditText.setText(DateHelper.convertDate(user.getBirthday(),
                getString(R.string.date_birthday_api_format), getString(R.string.date_birthday_screen_format)));
        phoneEditText.setText(user.getPhone());
        emailEditText.setText(user.getEMail());
        ekvnrEditText.setText(user.getEKVNr());

        // Focus opens the picker on the first tap, and the click listener below covers later taps
        // while the field already has focus.
        birthdayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showDatePickerDialog(birthdayEditText);
                }
            }
        });

        birthdayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(birthdayEditText);
            }
        });

        // The phone and e-mail inputs use their own FormItem subclasses; the other four use plain
        // FormItem.
        form = new Form();
        form.addFormItem(new FormItem(firstnameEditText, false));
        form.addFormItem(new FormItem(lastnameEditText, false));
        form.addFormItem(new FormItem(birthdayEditText, false));
        form.addFormItem(new PhoneNumberFormItem(phoneEditText, false));
        form.addFormItem(new EMailFormItem(emailEditText, false));
        form.addFormItem(new FormItem(ekvnrEditText, false));
        form.setValidationErrorView(rootView.findViewById(R.id.registration_form_validation_error));

        startScreenList = StartScreen.loadStartScreenRawResource(getContext());
        adapter = new SetStartScreenAdapter(getContext(), startScreenList);
        adapter.setOnStartScreenClickListener(this);

        gridView.setAdapter(adapter);

        // Runs on every layout pass of the grid, not just the first, so the stored selection is
        // applied again each time until onDestroyView removes it.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                selectInitialStartScreen();
            }
        };

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);


        return rootView;
    }

    private void selectInitialStartScreen(){
        Config config = DefaultConfig.getInstance(getContext());
        // getChildAt returns null for an index outside the cells laid out so far. For example, a
        // stored index of 5 with three cells gives null, and nothing is selected.
        View viewAtIndex = gridView.getChildAt(config.getStartScreenIndex());
        if(viewAtIndex != null){
            if(!viewAtIndex.isSelected()){
                viewAtIndex.setSelected(true);
            }
        }

        // Assigned even when null, so the next tap on any cell counts as a change.
        this.selectedStartScreenView = viewAtIndex;
    }

    private void showDatePickerDialog(AppEditText editText) {
        // The picker gets the edit text itself and is shown through the activity's fragment
        // manager under the tag "datePicker".
        final DatePickerFragment newFragment = new DatePickerFragment(editText);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeOnGlobalLayoutListener exists only from API level 16; older devices use the
        // earlier removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
            gridView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        } else {
            gridView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    /**
     * A new Api per call. The arguments are passed to Api.sendUserData in a different order than
     * this method takes them, matched by name.
     */
    private void sendUserData(String birthday, String firstname, String lastname, String phone, String eMail, String ekvnr) {
        Api api = new Api();
        api.sendUserData(getContext(), ekvnr, phone, firstname, lastname, eMail, birthday);
    }

    @Override
    public void onClick(View view) {
        // On success, User is updated before either send, so both sends read the new values back
        // from User.
        if(form.validateForm()) {
            User user = User.getInstance(getActivity().getApplicationContext());

            user.setFirstname(firstnameEditText.getText().toString().trim());
            user.setLastname(lastnameEditText.getText().toString().trim());
            // Converted back from the screen format to the API format, the reverse of the
            // conversion in onCreateView.
            user.setBirthday(DateHelper.convertDate(birthdayEditText.getText().toString(),
                    getString(R.string.date_birthday_screen_format), getString(R.string.date_birthday_api_format)));
            user.setPhone(phoneEditText.getText().toString().trim());
            user.setEMail(emailEditText.getText().toString().trim());
            user.setEKVNr(ekvnrEditText.getText().toString().trim());

            // A new pinger for each save, with this fragment as listener for its result.
            Pinger pinger = new DefaultPinger(getActivity().getApplicationContext());
            pinger.setUserConfigListener(this);
            pinger.sendUserConfig();

            // The birthday is turned into a timestamp from the API-format string using "-" as
            // separator; the other values are the trimmed ones just stored.
            sendUserData(
                    DateHelper.convertDateToTimeStamp(user.getBirthday(), "-"),
                    user.getFirstname(),
                    user.getLastname(),
                    user.getPhone(),
                    user.getEMail(),
                    user.getEKVNr()
            );
        } else {
            // Only the first error message is shown; with an empty list the previous text stays.
            List<Integer> errorMessageResourceIds = form.getErrorMessageResourceIds();
            if(errorMessageResourceIds.size()>0) {
                String errorMessage = getString(errorMessageResourceIds.get(0));
                validationErrorTextView.setText(errorMessage);
            }
        }
    }

    @Override
    public void onUserConfigSuccess() {
        // A screen left before the answer shows nothing.
        if (!isAdded()) {
            return;
        }
        // The success dialog has a title and an empty message.
        showDialog(getString(R.string.settings_saved_success_title), "");
    }

    @Override
    public void onUserConfigFail(Exception ex) {
        // Same guard as the success case; the error dialog shows the exception's localized
        // message.
        if (!isAdded()) {
            return;
        }
        showDialog(getString(R.string.alert_error_title), ex.getLocalizedMessage());
    }

    /**
     * Posts the alert to the UI thread, so it can be called from any thread. The activity is read
     * before posting, and the isAdded checks in the callers keep it non-null.
     */
    private void showDialog(String title, String message) {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                DialogHelper.alert(title, message, activity);
            }
        });
    }

    @Override
    public void onStartScreenClick(View view, int pos) {
        // A tap on the cell that is already selected does nothing. Otherwise the old cell is
        // deselected, the new one is selected and pos is stored as the start screen index.
        if(!view.equals(selectedStartScreenView)){
            if(selectedStartScreenView != null){
                selectedStartScreenView.setSelected(false);
            }
            selectedStartScreenView = view;
            selectedStartScreenView.setSelected(true);
            DefaultConfig
                    .getInstance(getContext())
                    .setStartScreenIndex(pos);
        }
    }

    /**
     * Does nothing when the fragment was created without a listener.
     */
    private void onPushNotificationSwitchChange(boolean checked){
        if(permissionsChangeListener != null){
            permissionsChangeListener.onPushNotificationPermissionChange(checked);
        }
    }


    /**
     * Implemented by whoever calls create; it receives every switch change, including one caused
     * by the initial setChecked.
     */
    public interface OnPermissionsChangeListener{
        void onPushNotificationPermissionChange(boolean checked);
    }
}
