/*
 * Tests the tracking screen against a local Backend. Before each test, tracking, live tracking and
 * alarm are all turned off, the first interval options are chosen, and TrackingFragment is shown;
 * the tests then drive it by clicks. The checks follow the path from a button to a ping at the
 * backend, then to a started AlarmTrackingService, then to an alarm that fires
 * TrackingAlarmBroadcastReceiver and re-arms itself. Further tests cover switching modes, interval
 * settings, the location list and a reboot. awaitPing removes the ping it finds, so each call
 * waits for a new one.
 */
package de.i42.notfallapp2.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.Backend;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.authenticator.AuthenticationProcessTest;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;
import de.i42.notfallapp2.location.service.LocationService;
import de.i42.notfallapp2.location.utils.LocationHelper;
import de.i42.notfallapp2.tracking.alarm.TrackingAlarmBroadcastReceiver;
import de.i42.notfallapp2.tracking.fragment.TrackingFragment;
import de.i42.notfallapp2.tracking.fragment.TrackingLocationListFragment;
import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;
import de.i42.notfallapp2.tracking.model.TrackingModel;
import de.i42.notfallapp2.tracking.service.AlarmTrackingService;
import de.i42.notfallapp2.tracking.view.TimeIntervalSelectionView;

import java.util.UUID;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * These fields are set anew in showTracking before every test.
     */
    private Application app;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; pings and wake-ups are read from its static maps keyed by
        // device id.
        Backend.start();
    }

    /** Waits for this device's next ping at the stand-in (which keeps its last one) and forgets it. */
    public static void awaitPing() throws InterruptedException {
        String device = DefaultConfig.getInstance(RuntimeEnvironment.getApplication()).getDeviceId();
        // Up to 100 rounds of 100 ms, about ten seconds.
        for (int i = 0; i < 100 && !Backend.pings.containsKey(device); i++) {
            Thread.sleep(100);
        }
        // remove both checks for the ping and clears it, so the next awaitPing needs a new ping.
        assertTrue("no ping", Backend.pings.remove(device) != null);
    }

    @Before
    public void showTracking() {
        app = RuntimeEnvironment.getApplication();
        // Turns each mode off, picks the first interval options and enables the backend intervals
        // before the fragment is created and reads them.
        DefaultTrackingConfiguration configuration = new DefaultTrackingConfiguration();
        configuration.setTrackingActive(false, app);
        configuration.setLiveTrackingActive(false, app);
        configuration.setAlarmActive(false, app);
        configuration.setTrackingSelectedTimeInterval(TrackingModel.TRACKING_INTERVAL_OPTION1, app);
        configuration.setLiveTrackingSelectedTimeInterval(TrackingModel.LIVE_TRACKING_INTERVAL_OPTION1, app);
        configuration.setIsBackendTrackingIntervalEnabled(true, app);
        configuration.setIsBackendLiveTrackingIntervalEnabled(true, app);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // commitNow attaches the fragment synchronously, so its views can be found right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TrackingFragment.create(configuration)).commitNow();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A click can post work to the main looper; idling runs that work before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Intent nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // getNextStartedService also removes the intent from the queue, so each call inspects the
        // next started service.
        assertEquals(AlarmTrackingService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private int trackingAlarms() {
        int tracking = 0;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms().getScheduledAlarms()) {
            // Counts only alarms whose PendingIntent targets TrackingAlarmBroadcastReceiver; other
            // scheduled alarms are skipped.
            tracking += shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName().equals(TrackingAlarmBroadcastReceiver.class.getName()) ? 1 : 0;
        }
        return tracking;
    }

    private static void assertInSeconds(long seconds, ShadowAlarmManager.ScheduledAlarm alarm) {
        // Rounds the time left to whole seconds: an alarm 300400 ms ahead gives (300400 + 500) /
        // 1000 = 300. The check accepts up to 2 s of difference for the time the test itself
        // takes.
        long inSeconds = (alarm.getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000;
        assertTrue("alarm in " + inSeconds + " s", Math.abs(inSeconds - seconds) <= 2);
    }

    @Test
    public void startingTrackingPingsStartsTheServiceAndTheAlarmChainPingsAndReArms() throws Exception {
        // The first section button turns tracking on, which sends a ping.
        click(R.id.tracking_section_1_button);
        awaitPing();
        assertTrue(Tracking.isActive(app));

        Intent service = nextService();
        // 300 s is what the first tracking option set in showTracking gives.
        assertEquals(300L, service.getLongExtra(AlarmTrackingService.EXTRA_TRACKING_INTERVAL, 0));
        // Robolectric only records started services, so the intent is run by hand here.
        Robolectric.buildService(AlarmTrackingService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertInSeconds(300, alarm);

        // Firing the alarm sends its broadcast; idling lets the receiver ping and schedule the
        // next alarm.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        awaitPing();
        // one tracking alarm, at the same interval (the other one is WorkManager's)
        assertEquals(1, trackingAlarms());
        assertInSeconds(300, alarms().peekNextScheduledAlarm());
    }

    @Test
    public void anAlarmThatFiresAfterTrackingWasTurnedOffEndsTheChain() throws Exception {
        click(R.id.tracking_section_1_button);
        awaitPing();
        // A second click on the same button turns tracking off again.
        click(R.id.tracking_section_1_button);

        // Calls the receiver directly with an empty intent, as a late alarm would; it must
        // schedule no new tracking alarm.
        new TrackingAlarmBroadcastReceiver().onReceive(app, new Intent());
        assertEquals(0, trackingAlarms());
    }

    @Test
    public void liveTrackingAndAlarmStopTheOtherModes() throws Exception {
        DefaultTrackingConfiguration configuration = new DefaultTrackingConfiguration();
        // Each switch sends a ping; afterwards only the newly chosen mode is on, and the active
        // interval follows that mode.
        click(R.id.tracking_section_1_button);
        awaitPing();
        click(R.id.tracking_section_2_button);
        awaitPing();
        assertFalse(configuration.isTrackingActive(app));
        assertTrue(configuration.isLiveTrackingActive(app));
        assertEquals(TrackingModel.LIVE_TRACKING_INTERVAL_OPTION1, TrackingModel.getActiveTimeInterval(app));

        click(R.id.tracking_section_3_button);
        awaitPing();
        assertFalse(configuration.isLiveTrackingActive(app));
        assertTrue(configuration.isAlarmActive(app));
        assertEquals(TrackingModel.ALARM_TIME_INTERVAL, TrackingModel.getActiveTimeInterval(app));

        click(R.id.tracking_section_1_button);
        awaitPing();
        assertFalse(configuration.isAlarmActive(app));
        assertTrue(configuration.isTrackingActive(app));
    }

    @Test
    public void startingTrackingWhileLiveTrackingRunsPutsTheLocationUpdatesBackToTheDefault() throws Exception {
        // With location permission granted, starting a mode also starts LocationService.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(R.id.tracking_section_2_button);
        awaitPing();
        // Clears the services started by live tracking, so the next started service comes from the
        // second click.
        shadowOf(app).clearStartedServices();

        click(R.id.tracking_section_1_button);
        awaitPing();
        Intent location = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), location.getComponent().getClassName());
        // Plain tracking sends no update interval, so the service falls back to its default rate.
        assertFalse(location.hasExtra(LocationService.EXTRA_UPDATE_INTERVAL));
    }

    @Test
    public void anIntervalChosenInTheSettingsIsUsedByTheNextStart() throws Exception {
        click(R.id.tracking_settings_button);
        click(R.id.tracking_time_interval_third);
        // Leaves the settings screen, so the tracking buttons can be clicked again.
        activity.getSupportFragmentManager().popBackStackImmediate();

        click(R.id.tracking_section_1_button);
        // The third option gives 3600 s; the service is checked before awaitPing because the click
        // has already started it.
        assertEquals(3600L, nextService().getLongExtra(AlarmTrackingService.EXTRA_TRACKING_INTERVAL, 0));
        awaitPing();
    }

    @Test
    public void anIntervalChosenInTheSettingsOutlastsTheAuthenticationOnResume() throws Exception {
        click(R.id.tracking_settings_button);
        click(R.id.tracking_time_interval_third);

        // the registered user's group has tracking every 1800 s and live tracking every 20 s
        assertNull(AuthenticationProcessTest.authenticate("4711", UUID.randomUUID().toString()));

        DefaultTrackingConfiguration configuration = new DefaultTrackingConfiguration();
        assertEquals(TrackingModel.TRACKING_INTERVAL_OPTION3, configuration.getTrackingTimeSelectedInterval(app));
        assertEquals(TrackingModel.LIVE_TRACKING_INTERVAL_OPTION2, configuration.getLiveTrackingSelectedTimeInterval(app));
    }

    @Test
    public void theSettingsShowTheChosenIntervalAgainAfterTheActivityIsRecreated() {
        click(R.id.tracking_settings_button);
        // recreate builds a new activity, so the field must point to it before findViewById.
        activity = controller.recreate().get();

        // The first option is checked because showTracking chose option 1.
        assertTrue(((TimeIntervalSelectionView) activity.findViewById(R.id.tracking_time_interval_first)).isChecked());
    }

    @Test
    public void theLocationListShowsTheStoredPositions() {
        SharedPreferenceLocationProvider provider = new SharedPreferenceLocationProvider();
        provider.addLocation(app, 48.1, 11.5, 1700000000L);
        // Counts every stored entry after the add, including any from before, so the list is
        // compared with the full count.
        int stored = provider.getLocations(app).size();
        click(R.id.tracking_location_list_button);

        Fragment list = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(list instanceof TrackingLocationListFragment);
        ListView listView = activity.findViewById(R.id.tracking_location_list);
        assertEquals(stored, listView.getAdapter().getCount());
        // The last row is the position just added, shown as (48.1, 11.5).
        TrackingLocationListFragment.ListAdapterModel last = (TrackingLocationListFragment.ListAdapterModel) listView.getAdapter().getItem(stored - 1);
        assertEquals("(48.1, 11.5)", last.coordinates);
    }

    @Test
    public void theLocationListKeepsItsRowsWhenItsViewIsCreatedAgain() {
        new SharedPreferenceLocationProvider().addLocation(app, 48.1, 11.5, 1700000000L);
        click(R.id.tracking_location_list_button);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detach and attach destroy and recreate the fragment's view while keeping the fragment
        // object itself.
        activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView listView = activity.findViewById(R.id.tracking_location_list);
        assertEquals(new SharedPreferenceLocationProvider().getLocations(app).size(), listView.getAdapter().getCount());
    }

    @Test
    public void afterABootWithTrackingActiveTheAlarmIsScheduledAgain() throws Exception {
        new DefaultTrackingConfiguration().setTrackingActive(true, app);
        // Stores tracking as active, as it would be before a reboot; the second option gives the
        // 1800 s alarm checked below.
        TrackingModel.setActiveTimeInterval(TrackingModel.TRACKING_INTERVAL_OPTION2, app);
        LocationHelper.enableGPS(app);
        // Calls the boot receiver directly with the boot action; it must schedule the alarm again
        // and ping.
        new BootBroadCastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertInSeconds(1800, alarms().peekNextScheduledAlarm());
        awaitPing();
    }
}
