/*
 * Tests how BaseApplication reacts when the process comes to the foreground. A registered device
 * authenticates with its stored PIN and stores the customer from the answer. A failing
 * authentication starts WorkflowActivity with RegistrationActivity as its only step. A second test
 * checks that the location-start broadcast still starts LocationService while a second activity
 * keeps the process in the foreground. Each test starts the app through
 * PushAppTestSupport.startApp and resets process-wide singletons in tearDown.
 */
package de.i42.notfallapp2.app.application;

import static de.i42.notfallapp2.app.application.PushAppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import backend.Backend;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.RegistrationActivity;
import de.i42.notfallapp2.app.activity.WorkflowActivity;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.location.service.LocationService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /**
     * An empty activity whose start and resume drive the process lifecycle that BaseApplication
     * observes.
     */
    public static class ForegroundActivity extends AppCompatActivity { }

    @After
    public void tearDown() {
        // Without this, the next test's app would register with the ProcessLifecycleOwner and
        // LocalBroadcastManager left over from this one.
        PushAppTestSupport.stopApp();
    }

    @Test
    public void registeredAppAuthenticatesOnResumeAndAFailureOpensRegistration() throws Exception {
        final FlavorApplication app = PushAppTestSupport.startApp();
        final DefaultConfig config = DefaultConfig.getInstance(app);
        // First run done plus a non-empty PIN is what the test sets up as a registered device.
        config.setFirstRunDone();
        Preferences.set(config.getPrefPinCodeKey(), "4711", app);
        final String deviceId = config.getDeviceId();

        // Resuming the first activity moves the process lifecycle to resumed, which is what starts
        // the authentication.
        ActivityController<ForegroundActivity> activity = Robolectric.buildActivity(ForegroundActivity.class).setup();
        // the server registers the device before it answers; the app stores the answer after that
        waitFor(() -> "C-1001".equals(Preferences.get(config.getPrefCustomerKey(), "", app)));
        // Backend.devices maps each device id to the PIN it registered with.
        assertEquals("4711", Backend.devices.get(deviceId));
        // A successful authentication opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // back from the background as a device the server no longer knows
        activity.pause().stop();
        // ProcessLifecycleOwner sends its pause and stop events after a delay. Idling the looper
        // for a second lets them arrive, so the next resume counts as a return from the
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An empty PIN and an unknown device id make the authentication fail.
        Preferences.set(config.getPrefPinCodeKey(), "", app);
        Preferences.set(app.getString(R.string.config_pref_device_id), "unknown-device", app);
        activity.start().resume();
        // The answer comes on a network thread, so the test polls until an activity start is
        // recorded.
        waitFor(() -> shadowOf(activity.get()).peekNextStartedActivity() != null);
        Intent workflow = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(WorkflowActivity.class.getName(), workflow.getComponent().getClassName());
        // EXTRA_ACTIVITY_LIST carries the steps as a serialized Class array.
        assertArrayEquals(new Class[] {RegistrationActivity.class}, (Class[]) workflow.getSerializableExtra(WorkflowActivity.EXTRA_ACTIVITY_LIST));
    }

    @Test
    public void locationStartReachesTheAppWhileTheNextActivityIsShown() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        ActivityController<ForegroundActivity> first = Robolectric.buildActivity(ForegroundActivity.class).setup();
        // the next activity starts before the first one stops
        Robolectric.buildActivity(ForegroundActivity.class).setup();
        // The second activity is already resumed, so stopping the first must not take the app out
        // of the foreground.
        first.pause().stop();

        // sendBroadcastSync runs the matching receivers at once on this thread.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(BaseApplication.NOTIFICATION_KEY_START_LOCATION));
        // nextStartedService skips services started earlier, such as the push service.
        assertNotNull(PushAppTestSupport.nextStartedService(app, LocationService.class));
    }
}
