/*
 * Each call returns a new SharedPreferenceLocationProvider; the context is not used here, since
 * that store takes a context on every call.
 */
package de.i42.notfallapp2.location;

import android.content.Context;

import de.i42.notfallapp2.location.model.provider.LocationProvider;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;

public class LocationProviderBuilder {

    public static LocationProvider create(Context context) {
        return new SharedPreferenceLocationProvider();
    }
}
