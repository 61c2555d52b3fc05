/*
 * Shows the outcome of an appointment request inside a popup activity. onCreate reads the state
 * that ArrangeAppointmentFragment put into the activity's intent, and onCreateView picks the error
 * layout or the confirmation layout from it. The single button closes the hosting activity.
 */
package de.i42.notfallapp2.consulting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.videochat.model.VideoChatAppointment;

public class ArrangeAppointmentConfirmationFragment extends ConsultingBaseFragment implements View.OnClickListener {

    public static String EXTRAS_STATE = "state";
    private int state;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only a state equal to the NOT_A_STATE ordinal selects the error layout; every other
        // value shows the confirmation.
        if (state == VideoChatAppointment.State.NOT_A_STATE.ordinal()) {
            view = inflater.inflate(R.layout.fragment_arrange_appointment_error, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_arrange_appointment_confirmation, container, false);
        }

        // Both layouts need a view with this id, because the listener is attached without a null
        // check.
        Button confirmationButton = view.findViewById(R.id.appointment_request_confirmed_button);
        confirmationButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent has no extras, getExtras returns null and the lookup throws. The catch
        // then leaves state at 0, and a missing key also yields 0.
        state = 0;
        try {
            state = this.getActivity().getIntent().getExtras().getInt(EXTRAS_STATE, 0);
        } catch (Exception e) {

        }
    }
}
