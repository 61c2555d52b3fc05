/*
 * Loads the two OpenSans faces from the app's assets once per instance and maps the integer style
 * constants onto them.
 */
package de.i42.notfallapp2.core.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Creates a Typeface based on the constants interface
 */
public class TypefaceFactory {

    public static final String PRIMARY_REGULAR = "fonts/OpenSans-Regular.ttf";
    public static final String PRIMARY_BOLD = "fonts/OpenSans-Bold.ttf";

    Typeface regular;
    Typeface bold;

    public TypefaceFactory(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), PRIMARY_REGULAR);
        bold = Typeface.createFromAsset(context.getAssets(), PRIMARY_BOLD);
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getBold() {
        return bold;
    }

    public Typeface getTypeface(int constant) {
        switch (constant) {
            case Constants.BOLD:
                return getBold();
            case Constants.REGULAR:
            // Any unknown constant falls through to the regular face, not just REGULAR; for
            // example 0 or 3 both return regular.
            default:
                return getRegular();
        }
    }

    public interface Constants {
        int REGULAR = 1;
        int BOLD = 2;
    }
}
