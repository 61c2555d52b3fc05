/*
 * Tests LocationService with a Geocoder shadow that answers Germany for any position. The interval
 * passed in the start intent must reach the GPS location request. A simulated fix must be written
 * to SharedPreferenceLocationProvider with its time in seconds. The country code of that fix must
 * arrive through a local broadcast, whose receiver completes a CompletableFuture that the test
 * polls while draining the main looper.
 */
package de.i42.notfallapp2.location.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.i42.notfallapp2.app.application.PushAppTestSupport;
import de.i42.notfallapp2.location.model.Location;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.GermanGeocoder.class)
public class LocationServiceTest {

    /** Every geocoder places every position in Germany. */
    @Implements(Geocoder.class)
    public static class GermanGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so code that checks Geocoder.isPresent goes on to
            // call getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns one address with only the country
            // code set.
            Address address = new Address(Locale.GERMANY);
            address.setCountryCode("DE");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void storesEachFixAtTheGivenIntervalAndBroadcastsItsCountry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CompletableFuture<String> country = new CompletableFuture<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // complete keeps only the first value, so later broadcasts do not change the
                // result.
                country.complete(intent.getStringExtra(LocationService.EXTRA_COUNTRY_ISO));
            }
        }, new IntentFilter(LocationService.INTENT_FILTER_DID_RETRIEVE_COUNTRY_ISO));

        // The interval is in milliseconds: 30000 is 30 seconds, read back below as
        // getIntervalMillis of the GPS request.
        Intent start = new Intent(app, LocationService.class).putExtra(LocationService.EXTRA_UPDATE_INTERVAL, 30000L);
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(30000L, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        PushAppTestSupport.simulateFix(app, 52.52, 13.405, 1700000000000L);
        // Drains the main looper so the location callback stores the fix before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Location stored = new SharedPreferenceLocationProvider().getLastKnownLocation(app);
        assertEquals(52.52, stored.getLatitude(), 0);
        // Stored in seconds: 1700000000000 ms divided by 1000 gives 1700000000.
        assertEquals(1700000000L, stored.getTimestamp());
        // the country is looked up in the background and broadcast through the main looper
        for (int i = 0; i < 200 && !country.isDone(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("DE", country.getNow(null));
    }
}
