/*
 * Binds each StartScreen to a cell showing its icon and title, and reports clicks to one optional
 * listener with the position.
 */
package de.i42.notfallapp2.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.model.StartScreen;
import de.i42.notfallapp2.core.view.AppTextView;

import java.util.List;

/**
 * Cells of the start screen choice: icon and title of each section; a click is handed to the
 * listener with the cell and its position.
 */
public class SetStartScreenAdapter extends BaseAdapter {

    private final Context context;
    private final List<StartScreen> startScreens;
    private OnStartScreenClickListener onStartScreenClickListener;

    public SetStartScreenAdapter(Context context, List<StartScreen> startScreens) {
        this.context = context;
        this.startScreens = startScreens;
    }

    public void setOnStartScreenClickListener(OnStartScreenClickListener onStartScreenClickListener) {
        this.onStartScreenClickListener = onStartScreenClickListener;
    }

    @Override
    public int getCount() {
        return startScreens.size();
    }

    @Override
    public StartScreen getItem(int position) {
        return startScreens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only inflated when none is given, so every field
        // of a cell must be set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_start_screen, parent, false);
        }
        StartScreen startScreen = getItem(position);
        ((ImageView) convertView.findViewById(R.id.start_screen_icon)).setImageResource(startScreen.getIconResourceId());
        ((AppTextView) convertView.findViewById(R.id.start_screen_title)).setText(startScreen.getTitle());
        // A new listener is attached on each bind, so a recycled cell reports its current position
        // and not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks, and without one a click does nothing.
                if (onStartScreenClickListener != null) {
                    onStartScreenClickListener.onStartScreenClick(view, position);
                }
            }
        });
        return convertView;
    }

    public interface OnStartScreenClickListener {
        void onStartScreenClick(View view, int pos);
    }
}
