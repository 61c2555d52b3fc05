/*
 * Maps the device's display density factor to a named density bucket, and to unknown when the
 * factor is not listed.
 */
package de.i42.notfallapp2.app.activity;

import android.content.Context;

public enum ScreenDensity {
    ldpi (0.75f),
    mdpi (1.0f),
    hdpi (1.5f),
    xhdpi (2.0f),
    xxhdpi (3.0f),
    xxxhdpi (4.0f),
    unknown (0);

    private final float value;

    ScreenDensity(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    /**
     * Compares floats exactly, so 2.0 gives xhdpi while 2.625 matches nothing and gives unknown.
     */
    public static ScreenDensity getScreenDensity(Context context){
        float screenDensity = context.getResources().getDisplayMetrics().density;

        for (ScreenDensity density: ScreenDensity.values()){
            if (density.value == screenDensity){
                return density;
            }
        }

        return ScreenDensity.unknown;
    }
}
