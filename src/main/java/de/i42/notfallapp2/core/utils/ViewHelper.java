/*
 * Tells whether a TextView shows its text in all caps, on any API level.
 */
package de.i42.notfallapp2.core.utils;

import android.os.Build;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import androidx.appcompat.text.AllCapsTransformationMethod;

public class ViewHelper {

    public static boolean isAllCaps(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return textView.isAllCaps();
        } else {
            // Before API 28 there is no isAllCaps getter, so the transformation method's simple
            // class name is compared, ignoring case, with AllCapsTransformationMethod's; a class
            // of that name from any package matches.
            TransformationMethod method = textView.getTransformationMethod();
            if (method != null) {
                return method.getClass().getSimpleName().equalsIgnoreCase(AllCapsTransformationMethod.class.getSimpleName());
            } else {
                return false;
            }
        }
    }
}
