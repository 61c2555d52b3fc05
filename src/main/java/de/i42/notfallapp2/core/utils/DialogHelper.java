package de.i42.notfallapp2.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialogs of the app. Must be called on the UI thread with an activity context.
 */
public class DialogHelper {

    /**
     * Title, message and an OK button that closes the dialog.
     */
    public static void alert(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The action button runs the listener; a cancel button closes the dialog.
     */
    public static void showAlertWithTitleMessageAndActionButton(String title, String message, String buttonTitle,
                                                                Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonTitle, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Only the action button, which runs the listener; the dialog cannot be cancelled.
     */
    public static void showAlertWithTitleMessageAndOneActionButton(String title, String message, String buttonTitle,
                                                                   Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonTitle, listener)
                .show();
    }
}
