/*
 * Each constructor lets the button base class set itself up from the XML first. It then replaces
 * the typeface with the app font named by the appFont attribute.
 */
package de.i42.notfallapp2.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button in the app's fonts, see {@link AppTextView}.
 */
public class AppButton extends AppCompatButton {

    public AppButton(Context context) {
        super(context);
        AppTextView.applyFont(this, null);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppTextView.applyFont(this, attrs);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppTextView.applyFont(this, attrs);
    }
}
