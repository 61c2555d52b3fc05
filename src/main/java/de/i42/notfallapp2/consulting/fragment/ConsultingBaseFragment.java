package de.i42.notfallapp2.consulting.fragment;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;

/**
 * Base of the consulting screens shown in PopupActivity; they share the consulting title.
 */
public class ConsultingBaseFragment extends BaseFragment {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.consulting_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }
}
