/*
 * Runs AuthenticationProcess against the local Backend and checks the settings it stores on
 * success and the ApiError codes it fails with. The authenticate helper first writes the PIN and
 * the device id into Preferences, since the process is given only the context. It then waits up to
 * 20 seconds for whichever listener callback fires first. One test reuses the device it registered
 * to show that a later run passes without the PIN.
 */
package de.i42.notfallapp2.core.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import backend.Backend;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.ApiError;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationProcessTest {

    /**
     * One Backend serves every test in the class; it is started before the first and stopped after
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

    /** Runs one authentication with the given stored PIN and device; null on success. */
    public static Exception authenticate(String pin, String deviceId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DefaultConfig config = DefaultConfig.getInstance(context);
        Preferences.set(config.getPrefPinCodeKey(), pin, context);
        Preferences.set(context.getString(R.string.config_pref_device_id), deviceId, context);
        // Completed with null by onAuthenticateSuccess and with the reported exception by
        // onAuthenticateFail, so the caller can assert on either.
        CompletableFuture<Exception> outcome = new CompletableFuture<>();
        new AuthenticationProcess(context, new AuthenticationProcess.AuthenticationProcessListener() {
            @Override
            public void onAuthenticateSuccess() {
                outcome.complete(null);
            }

            @Override
            public void onAuthenticateFail(Exception ex) {
                outcome.complete(ex);
            }
        }).execute();
        return outcome.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void storesWhatTheServerSentAndSucceeds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DefaultConfig config = DefaultConfig.getInstance(context);
        // A fresh random device id keeps this test independent of devices that other tests
        // registered on the shared Backend.
        String device = UUID.randomUUID().toString();

        assertNull(authenticate("4711", device));
        // Each stored value is read with an empty default, so a key that was never written fails
        // the comparison.
        assertEquals("C-1001", Preferences.get(config.getPrefCustomerKey(), "", context));
        assertEquals("+49 89 1234 5670", Preferences.get(config.getPrefEmergencyPhoneKey(), "", context));
        assertEquals("+1 800 555 0100", Preferences.get(config.getPrefEmergencyPhoneUSAKey(), "", context));
        assertEquals("Demo Reiseschutz", Preferences.get(config.getPrefCustomerGroupNameKey(), "", context));
        assertEquals("http://127.0.0.1:8642/pages/overview_de.html", Preferences.get(config.getPrefOverviewDEKey(), "", context));
        assertEquals("http://127.0.0.1:8642/videochat", config.getVideoChatApiUrl());
        assertEquals("http://127.0.0.1:8642/chat/join", config.getUrlChatJoin());
        // After authentication the tracking period read through DefaultTrackingConfiguration is
        // expected to be 7200.
        assertEquals(7200, new DefaultTrackingConfiguration().getTrackingPeriod(context));
        // The backend recorded the PIN under this device id, which is what lets the second call
        // below pass with an empty PIN.
        assertEquals("4711", Backend.devices.get(device));

        // once registered, the device passes without the key
        assertNull(authenticate("", device));
    }

    @Test
    public void failsForAnUnknownDeviceAndForAWrongKey() throws Exception {
        // An empty PIN on an unregistered device is refused with HTTP 401, while a wrong PIN on
        // another new device fails with ApiError code 21 instead.
        assertEquals(Integer.valueOf(401), ((ApiError) authenticate("", UUID.randomUUID().toString())).getCode());
        assertEquals(Integer.valueOf(21), ((ApiError) authenticate("9999", UUID.randomUUID().toString())).getCode());
    }
}
