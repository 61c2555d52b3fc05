/*
 * Sets a text view's typeface from the appFont attribute of its XML, falling back to the regular
 * constant. The app's button and edit text views call the same static helpers.
 */
package de.i42.notfallapp2.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.TypefaceFactory;

/**
 * Text view in the app's primary (regular) or secondary (bold) font, chosen by the appFont
 * attribute.
 */
public class AppTextView extends AppCompatTextView {

    /**
     * There is one factory for the whole process, created lazily from the application context so
     * the static field holds no activity.
     */
    private static TypefaceFactory typefaceFactory;

    public AppTextView(Context context) {
        super(context);
        applyFont(this, null);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, attrs);
    }

    static Typeface getTypeface(Context context, int constant) {
        if (typefaceFactory == null) {
            typefaceFactory = new TypefaceFactory(context.getApplicationContext());
        }
        return typefaceFactory.getTypeface(constant);
    }

    static void applyFont(TextView view, AttributeSet attrs) {
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.AppFont);
        // When appFont is missing, the constant falls back to REGULAR; the TypedArray is recycled
        // as soon as the value has been read.
        int constant = typedArray.getInt(R.styleable.AppFont_appFont, TypefaceFactory.Constants.REGULAR);
        typedArray.recycle();
        view.setTypeface(getTypeface(view.getContext(), constant));
    }
}
