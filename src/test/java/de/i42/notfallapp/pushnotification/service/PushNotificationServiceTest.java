/*
 * Robolectric test of the push token path. It feeds new tokens to FCMTokenService and, against the
 * in-process Backend, checks the device entry and the two token preferences: pref_push_token holds
 * the confirmed token and pref_new_push_token holds the pending one, which is emptied once the
 * backend answers.
 */
package de.i42.notfallapp.pushnotification.service;

import static de.i42.notfallapp2.app.application.PushAppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import backend.Backend;
import de.i42.notfallapp2.app.application.BaseApplication;
import de.i42.notfallapp2.app.application.FlavorApplication;
import de.i42.notfallapp2.app.application.PushAppTestSupport;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    @After
    public void tearDown() {
        // Stopping the app in tearDown runs even after a failed assertion, so the next test starts
        // a fresh app.
        PushAppTestSupport.stopApp();
    }

    @Test
    public void newTokenIsRegisteredForThisDeviceAndASecondOneUpdatesIt() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        // The backend keys its push devices by this id, which the checks below use to look up the
        // entry.
        final String deviceId = DefaultConfig.getInstance(app).getDeviceId();
        final SharedPreferences prefs = app.getSharedPreferences("de.i42.notfallapp.pushnotification.PREFERENCES", Context.MODE_PRIVATE);
        // setupService creates the service and runs its onCreate, so onNewToken is called on a
        // set-up instance.
        FCMTokenService fcm = Robolectric.setupService(FCMTokenService.class);

        fcm.onNewToken("token-A");
        // the service stores the confirmed token, then clears the pending one (two apply() calls on
        // the request's thread): wait for both
        waitFor(() -> "token-A".equals(prefs.getString("pref_push_token", "")) && "".equals(prefs.getString("pref_new_push_token", null)));
        // The token, app id and device language are sent with the registration.
        Map<String, Object> device = Backend.pushDevices.get(deviceId);
        assertEquals("token-A", device.get("pushToken"));
        assertEquals("YOUR_PUSH_APP_ID", device.get("appId"));
        assertEquals(Locale.getDefault().getLanguage(), device.get("language"));
        assertEquals("", prefs.getString("pref_new_push_token", null));

        // A second token updates the same entry, found under the same device id, and does not add
        // a new one.
        fcm.onNewToken("token-B");
        waitFor(() -> "token-B".equals(prefs.getString("pref_push_token", "")) && "".equals(prefs.getString("pref_new_push_token", null)));
        assertEquals("token-B", Backend.pushDevices.get(deviceId).get("pushToken"));

        // a second check while the update to token-C is on its way: both updates answer
        PushNotificationService service = ReflectionHelpers.getField(BaseApplication.pushNotificaitonClient, "pushNotificationService");
        fcm.onNewToken("token-C");
        // The check is started while the token-C update is still on its way, so two requests
        // answer in an unknown order.
        service.makeCheck();
        waitFor(() -> "".equals(prefs.getString("pref_new_push_token", null)));
        // Waiting only for the pending token to clear could end at the first answer; the pause
        // lets the second one land too, so the assertion sees the final stored token.
        Thread.sleep(1000);
        assertEquals("token-C", prefs.getString("pref_push_token", ""));
    }
}
