/*
 * Every read parses the whole stored array and every add rewrites it, so the newest fix is the
 * last element and ids rise by one per add.
 */
package de.i42.notfallapp2.location.model.provider;

import android.content.Context;

import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.location.model.Location;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last MAX_LOCATIONS fixes as one JSON array string in Preferences.
 */
public class SharedPreferenceLocationProvider implements LocationProvider {

    public static final String PREF_LOCATIONS_KEY = "pref_locations";
    private static final int MAX_LOCATIONS = 100;

    @Override
    public List<Location> getLocations(Context context) {
        List<Location> locations = new ArrayList<>();
        try {
            // With nothing stored, the default "[]" yields an empty list; a parse error is logged
            // and the fixes read until then are returned.
            JSONArray array = new JSONArray(Preferences.get(PREF_LOCATIONS_KEY, "[]", context));
            for (int i = 0; i < array.length(); i++) {
                locations.add(Location.fromJSON(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    @Override
    public Location getLastKnownLocation(Context context) {
        List<Location> locations = getLocations(context);
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    /**
     * The new fix gets the next id; the oldest fixes are dropped beyond MAX_LOCATIONS.
     */
    @Override
    public synchronized void addLocation(Context context, double latitude, double longitude, long timestamp) {
        // synchronized serializes the read, append and write on this instance, so two adds cannot
        // both read the same list and lose a fix.
        List<Location> locations = getLocations(context);
        // The next id is the last one plus one: a list ending in id 7 gives 8, and an empty list
        // gives 1.
        int id = locations.isEmpty() ? 1 : locations.get(locations.size() - 1).getId() + 1;
        locations.add(new Location(id, timestamp, latitude, longitude));
        // Keeps only the newest MAX_LOCATIONS. With 101 fixes, from is 1 and the oldest fix is
        // dropped; with 40 fixes, from is 0.
        int from = Math.max(0, locations.size() - MAX_LOCATIONS);
        JSONArray array = new JSONArray();
        try {
            for (Location location : locations.subList(from, locations.size())) {
                array.put(location.toJSON());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Preferences.set(PREF_LOCATIONS_KEY, array.toString(), context);
    }
}
