/*
 * Holds the icon and title resources of an entry. It forwards a click to its listener along with
 * the item itself, so one listener can serve several entries.
 */
package de.i42.notfallapp2.core.utils.more;

import android.content.Context;

/**
 * One entry of the "more" popup: icon, title and what a click does.
 */
public class MoreItem {

    private final int iconResourceId;
    private final int titleResourceId;
    private final OnMoreItemClickListener listener;

    public MoreItem(int iconResourceId, int titleResourceId, OnMoreItemClickListener listener) {
        this.iconResourceId = iconResourceId;
        this.titleResourceId = titleResourceId;
        this.listener = listener;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    /**
     * The title is looked up on each call using the context passed in.
     */
    public String getTitle(Context context) {
        return context.getString(titleResourceId);
    }

    public void onClick() {
        listener.onClick(this);
    }

    public interface OnMoreItemClickListener {
        void onClick(MoreItem item);
    }
}
