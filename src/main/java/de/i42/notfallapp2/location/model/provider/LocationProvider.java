package de.i42.notfallapp2.location.model.provider;

import android.content.Context;

import de.i42.notfallapp2.location.model.Location;

import java.util.List;

public interface LocationProvider {

    /**
     * The stored fixes, oldest first.
     */
    List<Location> getLocations(Context context);

    /**
     * The newest stored fix, or null when none is stored.
     */
    Location getLastKnownLocation(Context context);

    void addLocation(Context context, double latitude, double longitude, long timestamp);
}
