/*
 * Displays a fixed information screen about insurance cover by inflating a single layout, with no
 * further logic.
 */
package de.i42.notfallapp2.consulting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import de.i42.notfallapp2.R;

public class InsuranceCoverInfoFragment extends ConsultingBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insurance_cover_info, container, false);
    }
}
