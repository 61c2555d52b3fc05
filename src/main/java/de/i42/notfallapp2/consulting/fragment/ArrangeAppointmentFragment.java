/*
 * Lets the user pick a day and a time for an appointment and add a comment, then sends the request
 * through VideoChatAppointmentProvider. Day and time options come from XML map resources chosen by
 * device language. Each spinner shows the map keys plus a trailing hint row, and the key chosen is
 * translated back to its map value when the request is built. On a result, the fragment opens the
 * confirmation popup with the appointment state and finishes its own activity.
 */
package de.i42.notfallapp2.consulting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.consulting.adapter.spinnerAdapter;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.utils.ResourceUtils;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.core.view.AppEditText;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.videochat.model.VideoChatAppointment;
import de.i42.notfallapp2.videochat.model.VideoChatAppointmentProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ArrangeAppointmentFragment extends ConsultingBaseFragment implements View.OnClickListener, VideoChatAppointmentProvider.OnCreateRequestListener {

    Spinner appointmentDaySpinner;
    Spinner appointmentTimeSpinner;
    AppTextView appointmentTimezone;
    AppEditText comment;
    AppButton arrangeAppointmentButton;
    /**
     * The keys label the spinner rows, and the values are what createAppointment receives for the
     * chosen day and time.
     */
    private Map<String, String> appointmentDays;
    private Map<String, String> appointmentTimes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arrange_appointment, container, false);

        appointmentDaySpinner = view.findViewById(R.id.appointment_day);
        appointmentTimeSpinner = view.findViewById(R.id.appointment_time);
        appointmentTimezone = view.findViewById(R.id.appointment_timezone);
        comment = view.findViewById(R.id.comment);

        arrangeAppointmentButton = view.findViewById(R.id.arrange_appointment_button);
        arrangeAppointmentButton.setOnClickListener(this);

        // Only a device language of "de" selects the German resources; every other language gets
        // the English ones.
        if (Locale.getDefault().getLanguage().equals("de")) {
            appointmentDays = ResourceUtils.getHashMapResource(getContext(), R.xml.appointment_days);
            appointmentTimes = ResourceUtils.getHashMapResource(getContext(), R.xml.appointment_times);
        } else {
            appointmentDays = ResourceUtils.getHashMapResource(getContext(), R.xml.appointment_days_en);
            appointmentTimes = ResourceUtils.getHashMapResource(getContext(), R.xml.appointment_times_en);
        }

        // Setup the two dropdowns for appointment day and time.
        String nothingSelected = getActivity().getResources().getString(R.string.make_appointment_select_a_day);
        // Rows appear in the key-set order of the loaded map, followed by the hint.
        populateSpinnerWithHint(appointmentDaySpinner, new ArrayList(appointmentDays.keySet()), nothingSelected);

        nothingSelected = getActivity().getResources().getString(R.string.make_appointment_select_a_time);
        populateSpinnerWithHint(appointmentTimeSpinner, new ArrayList(appointmentTimes.keySet()), nothingSelected);

        // Create the text for the user`s current time zone. Example: "CEST (Europe/Berlin)"
        TimeZone zone = TimeZone.getDefault();
        // The current moment decides between the daylight and the standard short name, so the same
        // zone can read differently in summer and in winter.
        String name = zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT, Locale.getDefault());
        String zoneId = zone.getID();
        String zoneString = String.format("%s (%s)", name, zoneId);
        appointmentTimezone.setText(zoneString);

        return view;
    }

    private void populateSpinner(Spinner spinner, List<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void populateSpinnerWithHint(Spinner spinner, List<String> list, String hint) {
        // The hint is added after all real entries, so it sits at the last index of the adapter.
        spinnerAdapter adapter = new spinnerAdapter(getActivity(), android.R.layout.simple_list_item_1);
        adapter.addAll(list);
        adapter.add(hint);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount()); // Set the hint to be displayed initially.
    }

    @Override
    public void onClick(View v) {

        // A selection with no entry in the map, such as the hint row, yields null here and routes
        // to the alert below instead of a request.
        String appointmentDay = appointmentDays.get(appointmentDaySpinner.getSelectedItem());
        String time = appointmentTimes.get(appointmentTimeSpinner.getSelectedItem());
        String comment = this.comment.getText().toString();

        // Both day and time must map to a value; the comment may be empty and is sent as typed.
        // The provider calls back onCreateResult on this fragment.
        if (appointmentDay != null && time != null) {
            User user = User.getInstance(getActivity().getApplicationContext());
            VideoChatAppointmentProvider provider = new VideoChatAppointmentProvider(getContext());
            provider.createAppointment(user, appointmentDay, time, comment, getContext(), this);
        } else {
            DialogHelper.alert(getActivity().getResources().getString(R.string.make_appointment_missing_data_title), getActivity().getResources().getString(R.string.make_appointment_missing_data_text), getActivity());
        }
    }

    /**
     * Opens up fragment to confirm that the appointment has been arranged correctly.
     * @param appointment Appointment that was just created and send to the API.
     */
    @Override
    public void onCreateResult(VideoChatAppointment appointment) {

        // The appointment's state travels under the confirmation fragment's key, so that fragment
        // can choose between its error and confirmation layouts. EXTRA_HIDE_BUTTON is set to true
        // for the popup.
        Intent popupIntent = new Intent(getActivity(), PopupActivity.class);

        popupIntent.putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, ArrangeAppointmentConfirmationFragment.class.getName());
        popupIntent.putExtra(PopupActivity.EXTRA_HIDE_BUTTON, true);
        popupIntent.putExtra(ArrangeAppointmentConfirmationFragment.EXTRAS_STATE, appointment.getState());

        startActivity(popupIntent);

        // Finish activity to remove this fragment from the view.
        getActivity().finish();
    }
}
