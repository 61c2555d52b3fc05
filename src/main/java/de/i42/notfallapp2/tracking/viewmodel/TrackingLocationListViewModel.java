/*
 * Gives observers the stored list of position fixes as LiveData. The source is the preference
 * string under PREF_LOCATIONS_KEY, and each change to it triggers a fresh read of the whole list
 * through SharedPreferenceLocationProvider.
 */
package de.i42.notfallapp2.tracking.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.location.model.Location;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;

import java.util.List;

/**
 * The stored position fixes, updated with every fix the location service stores.
 */
public class TrackingLocationListViewModel extends AndroidViewModel {

    private final LiveData<List<Location>> locations;

    public TrackingLocationListViewModel(@NonNull final Application application) {
        super(application);
        // Made once and captured by the mapping function, so every emission reads through the same
        // provider.
        final SharedPreferenceLocationProvider provider = new SharedPreferenceLocationProvider();
        // Transformations.map calls the function on the main thread each time the source string
        // changes; "[]" is the source's value while nothing is stored.
        locations = Transformations.map(
                Preferences.getStringLiveData(application, SharedPreferenceLocationProvider.PREF_LOCATIONS_KEY, "[]"),
                new Function<String, List<Location>>() {
                    @Override
                    public List<Location> apply(String stored) {
                        // The emitted string goes unused: the list is read again through the
                        // provider, which keeps the parsing in one place.
                        return provider.getLocations(application);
                    }
                });
    }

    /**
     * Every caller gets the same LiveData instance, and a new observer receives the latest list as
     * soon as it subscribes.
     */
    public LiveData<List<Location>> getLocations() {
        return locations;
    }
}
