/*
 * Reports whether the device has a connected active network, answering false when
 * ConnectivityManager reports no active network at all.
 */
package de.i42.notfallapp2.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityHelper {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
