package de.i42.notfallapp2.location.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import de.i42.notfallapp2.location.model.Location;

import java.io.IOException;
import java.util.List;

public class GeoCodingHelper {

    /**
     * The ISO country code of the location through Android's Geocoder, or null when it finds
     * none. Blocks while the geocoder works, so it is called off the main thread.
     */
    public static String getCountryIsoFromLocation(Location location, Context context) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
