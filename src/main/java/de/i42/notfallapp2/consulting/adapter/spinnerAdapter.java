package de.i42.notfallapp2.consulting.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter for a spinner whose last item is a hint: the hint is not counted, so it is not offered
 * in the drop down, while setSelection(getCount()) shows it as long as nothing is chosen.
 */
public class spinnerAdapter extends ArrayAdapter<String> {

    public spinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
