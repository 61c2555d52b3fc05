/*
 * Started service that registers itself as LocationListener for the GPS and network providers
 * present on the device, restarting its updates on every start command. Each fix is stored through
 * the LocationProvider with its time in seconds. It is then read back as the newest stored fix and
 * handed to the geocoder on a background thread, and a found country code goes out as a local
 * broadcast. Updates stop when the service is destroyed or lacks permission.
 */
package de.i42.notfallapp2.location.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.i42.notfallapp2.location.LocationProviderBuilder;
import de.i42.notfallapp2.location.model.Location;
import de.i42.notfallapp2.location.model.provider.LocationProvider;
import de.i42.notfallapp2.location.utils.GeoCodingHelper;
import de.i42.notfallapp2.tracking.model.TrackingModel;

/**
 * Takes fixes from the LocationManager at the interval given in the start intent (milliseconds),
 * stores each one and broadcasts the country it lies in to the app.
 */
public class LocationService extends Service implements LocationListener {

    public static final String EXTRA_UPDATE_INTERVAL = "extra_update_interval";
    /**
     * Action of the local broadcast that carries the country code under EXTRA_COUNTRY_ISO.
     */
    public static final String INTENT_FILTER_DID_RETRIEVE_COUNTRY_ISO = "location_service.intent_filter_did_retreive_country_iso";
    public static final String EXTRA_COUNTRY_ISO = "lcoation_service.extra_country_iso";

    private LocationManager locationManager;
    private LocationProvider locationProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationProvider = LocationProviderBuilder.create(this);
    }

    /**
     * A new start replaces the running updates with ones at the new interval.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default constant is multiplied by 1000 to give milliseconds. It is used when the
        // intent is null, as on a sticky restart, or when the intent lacks the extra.
        long interval = TrackingModel.NON_TRACKING_DEFAULT_INTERVAL * 1000L;
        if (intent != null) {
            interval = intent.getLongExtra(EXTRA_UPDATE_INTERVAL, interval);
        }
        // Removing first keeps repeated starts from registering this listener twice.
        locationManager.removeUpdates(this);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    // Minimum distance 0, so updates come by time alone; with both providers
                    // present, the listener gets fixes from each.
                    locationManager.requestLocationUpdates(provider, interval, 0, this);
                }
            }
        } catch (SecurityException e) {
            Log.e("LocationService", "no location permission: " + e.getMessage());
            // Without location permission the request throws, so the service stops itself instead
            // of running with no updates.
            stopSelf();
        }
        // START_STICKY asks the system to restart the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(android.location.Location fix) {
        // getTime is in milliseconds; dividing by 1000 gives the seconds that Location timestamps
        // use.
        locationProvider.addLocation(this, fix.getLatitude(), fix.getLongitude(), fix.getTime() / 1000L);
        final Location location = locationProvider.getLastKnownLocation(this);
        final Context context = getApplicationContext();
        // The geocoder blocks, so the country is looked up off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String countryIso = GeoCodingHelper.getCountryIsoFromLocation(location, context);
                // No broadcast is sent when the geocoder finds no country.
                if (countryIso != null) {
                    Intent intent = new Intent(INTENT_FILTER_DID_RETRIEVE_COUNTRY_ISO);
                    intent.putExtra(EXTRA_COUNTRY_ISO, countryIso);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
