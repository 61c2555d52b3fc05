/*
 * Button in the app's font that gets its icon from code, placed left of the text at the drawable's
 * intrinsic size.
 */
package de.i42.notfallapp2.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * App button with an icon before its text.
 */
public class IconButton extends AppButton {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconSrc(Drawable icon, int padding) {
        // Passing null for the other sides removes any icon set there before.
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setCompoundDrawablePadding(padding);
    }
}
