/*
 * Holds the data for one consultant row: its texts, the id that clicks report, and an optional
 * button icon with its padding. Every field is private and set only in the constructor, and no
 * method changes it afterwards.
 */
package de.i42.notfallapp2.consulting.entity;

import android.graphics.drawable.Drawable;

public class ConsultantItem {

    /**
     * ConsultingFragment gives ids 1 to 5 and picks both the click action and the info screen by
     * this value, so the ids must stay unique within the list.
     */
    private int id;
    private String title;
    private String subtitle;
    private String buttonTitle;
    /**
     * May be null; ConsultingFragment always passes null here and 0 as the padding, so its buttons
     * show no icon.
     */
    private Drawable buttonDrawable;
    private float buttonDrawablePadding;

    public ConsultantItem(int id, String title, String subtitle, String buttonTitle, Drawable buttonDrawable, float buttonDrawablePadding) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.buttonTitle = buttonTitle;
        this.buttonDrawable = buttonDrawable;
        this.buttonDrawablePadding = buttonDrawablePadding;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public Drawable getButtonDrawable() {
        return buttonDrawable;
    }

    public float getButtonDrawablePadding() {
        return buttonDrawablePadding;
    }
}
