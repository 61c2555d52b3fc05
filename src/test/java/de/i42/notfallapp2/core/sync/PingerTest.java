/*
 * Drives PingerHelper.ping and DefaultPinger.sendUserConfig against the local Backend, then
 * inspects what the backend recorded under the device id from DefaultConfig. Each test first seeds
 * Preferences and local data. It then waits up to 20 seconds on a future, which the listener
 * completes with null on success or with the exception on failure. Only after that wait does it
 * read the Backend's maps.
 */
package de.i42.notfallapp2.core.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.Backend;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PingerTest {

    /**
     * Backend is shared by both tests in the class and runs from before the first test until after
     * the last.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void pingReportsTheStoredPositionsWithCustomerAndDeviceAndStoresTheTimestamp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DefaultConfig config = DefaultConfig.getInstance(context);
        // The customer key is set before pinging; the backend is expected to record this value for
        // the device.
        Preferences.set(config.getPrefCustomerKey(), "C-1001", context);
        // Stores one location, with latitude, longitude and timestamp, that the ping has to
        // deliver to the server.
        new SharedPreferenceLocationProvider().addLocation(context, 48.137, 11.575, 1700000000L);
        CompletableFuture<Exception> outcome = new CompletableFuture<>();

        PingerHelper.ping(context, new PingerHelper.Listener() {
            @Override
            public void onPingSuccess() {
                outcome.complete(null);
            }

            @Override
            public void onPingFail(Exception e) {
                outcome.complete(e);
            }
        }, config.getTrackingUrl());

        assertEquals(null, outcome.get(20, TimeUnit.SECONDS));
        String device = config.getDeviceId();
        assertEquals("C-1001", Backend.pings.get(device));
        List<Object> positions = Backend.positions.get(device);
        // The most recent entry of the positions held for this device is the one compared against
        // the stored location.
        Map<?, ?> last = (Map<?, ?>) positions.get(positions.size() - 1);
        assertEquals(48.137, last.get("latitude"));
        assertEquals(1700000000L, last.get("timestamp"));
        // A missing key falls back to "0", so the check passes only if the ping stored a positive
        // API timestamp.
        assertTrue(Long.parseLong(Preferences.get(config.getPrefApiTimestamp(), "0", context)) > 0);
    }

    @Test
    public void sendUserConfigStoresTheUserOnTheServerAndMarksItSynced() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DefaultConfig config = DefaultConfig.getInstance(context);
        String device = config.getDeviceId();
        // Registers the device with a PIN directly in the Backend's device map, without running an
        // authentication first.
        Backend.devices.put(device, "0815");
        Preferences.set(config.getPrefCustomerKey(), "C-2002", context);
        User user = User.getInstance(context);
        user.setFirstname("Ben");
        user.setEMail("ben.beispiel@example.com");
        // The user starts out unsynced as "0", and a successful upload must flip it to "1" below.
        assertEquals("0", user.getSynced());
        CompletableFuture<Exception> outcome = new CompletableFuture<>();

        DefaultPinger pinger = new DefaultPinger(context);
        pinger.setUserConfigListener(new Pinger.UserConfigListener() {
            @Override
            public void onUserConfigSuccess() {
                outcome.complete(null);
            }

            @Override
            public void onUserConfigFail(Exception e) {
                outcome.complete(e);
            }
        });
        pinger.sendUserConfig();

        assertEquals(null, outcome.get(20, TimeUnit.SECONDS));
        // The backend keeps the uploaded configuration per device, with the user fields nested
        // under the "user" key.
        Map<?, ?> stored = (Map<?, ?>) Backend.configs.get(device).get("user");
        assertEquals("Ben", stored.get("firstname"));
        assertEquals("ben.beispiel@example.com", stored.get("email"));
        assertEquals("1", user.getSynced());
    }
}
