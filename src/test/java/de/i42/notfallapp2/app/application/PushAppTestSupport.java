package de.i42.notfallapp2.app.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import backend.Backend;
import de.i42.notfallapp.pushnotification.service.PushNotificationService;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.countryinfo.model.db.CountryInfoDatabase;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a device process would: backend stand-in running, the process-wide singletons
 * fresh, the push service running and bindable, and the process lifecycle started, which makes
 * BaseApplication bind its push client.
 */
public final class PushAppTestSupport {

    public static FlavorApplication startApp() throws Exception {
        Backend.start();
        FlavorApplication app = (FlavorApplication) RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DefaultConfig.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(Preferences.class, "preferences", null);
        ReflectionHelpers.setStaticField(User.class, "instance", null);
        ReflectionHelpers.setStaticField(CountryInfoDatabase.class, "instance", null);
        BaseApplication.pushNotificaitonClient = null;
        resetProcessLifecycle();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(app);

        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushNotificationService.class), service.getBinder());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /**
     * ProcessLifecycleOwner and LocalBroadcastManager are one per JVM here; a device process
     * starts with fresh ones. Called after each test, so the next app registers with fresh ones.
     */
    public static void stopApp() {
        resetProcessLifecycle();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private static void resetProcessLifecycle() {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
    }

    /** The next service of this class the app started, skipping the ones started before it; or null. */
    public static Intent nextStartedService(Application app, Class<?> service) {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !service.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /** Hands the location manager a GPS fix at this position and time, as the device would. */
    public static void simulateFix(Application app, double latitude, double longitude, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i == 750) {
                throw new AssertionError("condition not met in 15 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Geocoder answer: every position lies in the country with this code. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        public static String countryCode = "DE";

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ROOT);
            address.setCountryCode(countryCode);
            return Collections.singletonList(address);
        }
    }
}
