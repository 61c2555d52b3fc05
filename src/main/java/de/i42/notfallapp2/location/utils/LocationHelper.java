/*
 * Switches the app's location tracking on and off and answers questions about location state. The
 * on/off choice is stored as a "1"/"0" string preference, separate from whether LocationService is
 * actually running. enableGPS and disableGPS update both the service and the preference, then tell
 * the single registered listener. Starting the service requires the fine-location permission and
 * is skipped if the service already runs. Other helpers turn stored locations into devices, check
 * the system location switch and derive a country code from the last saved location.
 */
package de.i42.notfallapp2.location.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import de.i42.notfallapp2.core.api.type.Device;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.core.utils.service.ServiceHelper;
import de.i42.notfallapp2.location.LocationProviderBuilder;
import de.i42.notfallapp2.location.api.LocationAdapter;
import de.i42.notfallapp2.location.model.Location;
import de.i42.notfallapp2.location.model.provider.LocationProvider;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;
import de.i42.notfallapp2.location.service.LocationService;

import java.util.List;

public class LocationHelper {

    /**
     * Called for the on/off choice made through enableGPS or disableGPS, not for changes of the
     * system location switch.
     */
    public static interface OnGPSStateChangeListener{
        void onGPSStateChange(boolean isOn);
    }

    /**
     * Only one listener is held: setting a new one replaces the old, and setting null stops
     * notifications.
     */
    private static OnGPSStateChangeListener listener;

    public static List<Device> getDevicesFromLocations(Context context){
        // LocationProviderBuilder picks the provider that supplies the locations, and
        // LocationAdapter converts them into devices.
        LocationProvider provider = LocationProviderBuilder.create(context);
        return new LocationAdapter(provider.getLocations(context)).getDevices();
    }

    public static void setGpsStateChangeListener(OnGPSStateChangeListener listener){
        LocationHelper.listener = listener;
    }

    public static boolean isGPSOn(Context context){
        // Any stored value other than "0" counts as on; because the default is "0", a preference
        // that was never set reads as off.
        return !getPrefGPSOn(context).equals("0");
    }

    public static void enableGPS(Context context){
        LocationHelper.startLocationService(context);
        // The preference is written and the listener notified even when startLocationService did
        // nothing because the permission is missing.
        setPrefGPSOn(context,"1");
        if (listener != null){
            listener.onGPSStateChange(true);
        }
    }

    public static void disableGPS(Context context){
        LocationHelper.stopLocationService(context);
        setPrefGPSOn(context,"0");
        if (listener != null){
            listener.onGPSStateChange(false);
        }
    }

    public static boolean isLocationServiceRunning(Context context){
        return ServiceHelper.isServiceRunning(LocationService.class,context);
    }

    public static void startLocationService(Context context){
        if(isLocationAccessPermissionGranted(context)){
            if(!isLocationServiceRunning(context)){
                Intent serviceIntent = new Intent(context, LocationService.class);
                context.startService(serviceIntent);
            }
        }
    }

    /**
     * If the service is already running, no intent is sent, so a new interval does not reach it;
     * for example, interval 30 would be passed as 30000.
     */
    public static void startLocationService(Context context, long interval){
        if(isLocationAccessPermissionGranted(context)){
            if(!isLocationServiceRunning(context)){
                Intent serviceIntent = new Intent(context, LocationService.class);
                // Intervall in Sekunden, der Service erwartet Millisekunden
                serviceIntent.putExtra(LocationService.EXTRA_UPDATE_INTERVAL,interval*1000);
                context.startService(serviceIntent);
            }
        }
    }

    public static void stopLocationService(Context context){
        if(isLocationServiceRunning(context)){
            Intent serviceIntent = new Intent(context, LocationService.class);
            context.stopService(serviceIntent);
        }
    }

    public static boolean isLocationAccessPermissionGranted(Context context){
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION )== PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context){
        // From Android P on, LocationManager reports the system switch directly; older versions
        // read the secure LOCATION_MODE setting and treat a missing value as off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        }
        else
        {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    private static void setPrefGPSOn(Context context,String val){
        Preferences.set(DefaultConfig.getInstance(context).getPrefGpsOnKey(),val,context);
    }

    private static String getPrefGPSOn(Context context){
        return Preferences.get(DefaultConfig.getInstance(context).getPrefGpsOnKey(),"0",context);
    }

    /**
     * Returns null when no location has been saved; otherwise the code comes from GeoCodingHelper
     * for the last known location.
     */
    public static String getCurrentCountryIsoCode(Context context){
        SharedPreferenceLocationProvider provider = new SharedPreferenceLocationProvider();
        Location currentLocation = provider.getLastKnownLocation(context);
        if (currentLocation != null){
            String countryCode = GeoCodingHelper.getCountryIsoFromLocation(currentLocation, context);
            return countryCode;
        }
        return null;
    }
}
