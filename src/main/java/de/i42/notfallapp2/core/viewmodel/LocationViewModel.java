/*
 * Exposes the last known location as LiveData derived from the stored locations preference. Each
 * change to that string triggers a fresh lookup through the location provider.
 */
package de.i42.notfallapp2.core.viewmodel;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.location.model.Location;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;

/**
 * The last stored position fix, updated with every fix the location service stores.
 */
public class LocationViewModel extends ViewModel {

    private LiveData<Location> locationLiveData;

    public LiveData<Location> getLocationLiveData(Context context) {
        // The LiveData is built once per view model, so later calls return the same instance and
        // ignore their context.
        if (locationLiveData == null) {
            final Context appContext = context.getApplicationContext();
            final SharedPreferenceLocationProvider provider = new SharedPreferenceLocationProvider();
            locationLiveData = Transformations.map(
                    Preferences.getStringLiveData(appContext, SharedPreferenceLocationProvider.PREF_LOCATIONS_KEY, "[]"),
                    new Function<String, Location>() {
                        @Override
                        public Location apply(String locations) {
                            // The mapped string itself is not used; it only signals a change,
                            // after which the provider reads the stored locations again.
                            return provider.getLastKnownLocation(appContext);
                        }
                    });
        }
        return locationLiveData;
    }
}
