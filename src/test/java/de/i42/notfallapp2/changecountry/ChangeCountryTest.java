/*
 * Tests the change-country flow end to end against Backend. A GPS fix that geocodes to another
 * country updates the stored country and reports the country list. The country change starts
 * ChangeCountryAlarmService, whose alarm reaches ChangeCountryAlarmBroadcastReceiver. The receiver
 * schedules job 1001 carrying the new ISO code and sets the next alarm. Running
 * ChangeCountryJobService uploads the country and sets the sent flag. A failed upload sets the
 * retry alarm again. Steps that Robolectric does not run by itself (started services, the alarm's
 * pending intent, the job) are started by hand in that order.
 */
package de.i42.notfallapp2.changecountry;

import static de.i42.notfallapp2.app.application.PushAppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import backend.Backend;
import de.i42.notfallapp.pushnotification.service.ChangeCountryJobService;
import de.i42.notfallapp.pushnotification.service.FCMTokenService;
import de.i42.notfallapp2.app.application.FlavorApplication;
import de.i42.notfallapp2.app.application.PushAppTestSupport;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.location.service.LocationService;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The CountryGeocoder shadow makes every position resolve to its static countryCode.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PushAppTestSupport.CountryGeocoder.class)
public class ChangeCountryTest {

    @After
    public void tearDown() {
        PushAppTestSupport.stopApp();
    }

    @Test
    public void fixInAnotherCountryUpdatesSettingsAndReportsTheCountryRetryingOnFailure() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        Config config = DefaultConfig.getInstance(app);
        final String deviceId = config.getDeviceId();
        // A new push token registers the device with Backend. The later uploads need that entry,
        // and it is waited for and then read live.
        Robolectric.setupService(FCMTokenService.class).onNewToken("token-C");
        waitFor(() -> Backend.pushDevices.containsKey(deviceId));
        final Map<String, Object> device = Backend.pushDevices.get(deviceId);

        // a fix in France, while the stored country is another one
        config.setCountryNamesIso("DE");
        // The fix is only used after the fine-location permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PushAppTestSupport.CountryGeocoder.countryCode = "FR";
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        PushAppTestSupport.simulateFix(app, 48.85, 2.35, System.currentTimeMillis());

        // The whole list is compared, so exactly one reported country, "FR", is expected.
        waitFor(() -> Collections.singletonList("FR").equals(device.get("countries")));
        assertEquals("FR", config.getCountryNamesIso());
        // The flag is still false because the upload is only done later by the job.
        assertFalse(config.getIsNewIsoSentToServer());

        // the alarm service, its alarm, the receiver and the job it schedules
        Intent started = PushAppTestSupport.nextStartedService(app, ChangeCountryAlarmService.class);
        // The country change must have requested ChangeCountryAlarmService. The recorded intent is
        // then run by hand, since Robolectric does not run started services.
        assertNotNull(started);
        Robolectric.buildService(ChangeCountryAlarmService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first scheduled alarm is the one the service just set.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // the third firing sets the next alarm at the longer interval
        ChangeCountryAlarmBroadcastReceiver.setRepeatedTimes(2, app);
        // Sending the pending intent delivers it to the receiver. With the count set to 2 just
        // before, this is the third firing.
        alarm.operation.send();
        // The job is scheduled on a network thread path, so the test polls for job id 1001.
        waitFor(() -> jobScheduler(app).getPendingJob(1001) != null);
        // DEFAULT_FIRST_INTERVAL is scaled by 1000 to compare with milliseconds. For a value of
        // 60, the next alarm must be later than now + 60000 ms.
        assertTrue(changeCountryAlarm(alarms).triggerAtTime > System.currentTimeMillis() + ChangeCountryAlarmService.DEFAULT_FIRST_INTERVAL * 1000);
        PersistableBundle extras = jobScheduler(app).getPendingJob(1001).getExtras();
        assertEquals("FR", extras.getString("country_iso"));

        // Runs the job with the extras the receiver scheduled.
        runJob(extras);
        waitFor(() -> "FR".equals(device.get("country")));
        waitFor(config::getIsNewIsoSentToServer);

        // a failed upload (a device the push backend does not know) schedules the retry alarm
        new ChangeCountryAlarmScheduler().cancelAlarm(app);
        // cancelAlarm must remove the app's own alarm, leaving the test free to see whether a new
        // one appears.
        assertNull(changeCountryAlarm(alarms));
        // A copy of the job extras with only device_id changed, to an id the push backend rejects.
        PersistableBundle unknownDevice = new PersistableBundle(extras);
        unknownDevice.putString("device_id", "unknown-device");
        runJob(unknownDevice);
        waitFor(() -> changeCountryAlarm(alarms) != null);
        // The retry alarm must lie in the future.
        assertTrue(changeCountryAlarm(alarms).triggerAtTime > System.currentTimeMillis());
    }

    /** The app's own change-country alarm, or null (WorkManager keeps an alarm of its own). */
    private static ShadowAlarmManager.ScheduledAlarm changeCountryAlarm(ShadowAlarmManager alarms) {
        // Alarms are told apart by the component of the saved intent inside each alarm's
        // PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (ChangeCountryAlarmBroadcastReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private static JobScheduler jobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Runs ChangeCountryJobService as the system would, with the job's extras. */
    private static void runJob(PersistableBundle extras) throws Exception {
        // JobParameters has no public constructor, and its hidden ones differ between platform
        // levels. The one with the most parameters is picked.
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterCount() > constructor.getParameterCount()) {
                constructor = c;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        // Every int parameter gets 1001, so the job id matches the scheduled job. Booleans get
        // false, the PersistableBundle gets the extras, and any other type stays null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = 1001;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = extras;
            }
        }
        constructor.setAccessible(true);
        // onStartJob is called directly on a service created by setupService, as the system would
        // call it.
        Robolectric.setupService(ChangeCountryJobService.class).onStartJob((JobParameters) constructor.newInstance(args));
    }
}
