/*
 * Displays the medical chat consultation information layout and hides its "last shared" headline
 * section whenever the matching text resource is empty.
 */
package de.i42.notfallapp2.consulting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import de.i42.notfallapp2.R;

public class MedicalChatConsultationInfoFragment extends ConsultingBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medical_chat_consultation_info, container, false);
        // When the resource for the active locale is empty, the section is hidden so that no
        // headline stands without text.
        if( getResources().getString(R.string.consultant_all_info_shared_last_text).isEmpty()) {
            View lastShared = v.findViewById(R.id.consultant_all_info_shared_last_headline_section_view);
            lastShared.setVisibility( View.GONE );
        }
        return v;
    }
}
