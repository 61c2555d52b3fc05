/*
 * Sets a section headline as the text of an app-font text view; setTitle replaces whatever text
 * was shown before.
 */
package de.i42.notfallapp2.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Headline of a section of a screen.
 */
public class SectionView extends AppTextView {

    public SectionView(Context context) {
        super(context);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
