/*
 * Robolectric tests of the home screen's My position map, with a geocoder shadow that returns a
 * country code the test sets. They check the stored position's marker and camera, the country-note
 * marker and its info window link, and that the notes load once per resume. They also check the My
 * location layer after a permission grant, and that a marker appears once the location service
 * stores its first fix. Each test starts the app through PushAppTestSupport. tearDown stops it and
 * resets the ArchTaskExecutor delegate, which the first test replaces to hold back Room queries.
 */
package de.i42.notfallapp2.fragment;

import static de.i42.notfallapp2.app.application.PushAppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.lifecycle.ViewModelProviders;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.AppActivity;
import de.i42.notfallapp2.app.application.FlavorApplication;
import de.i42.notfallapp2.app.application.PushAppTestSupport;
import de.i42.notfallapp2.countryinfo.model.db.CountryInfoDatabase;
import de.i42.notfallapp2.countryinfo.viewmodel.CountryInfoViewModel;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;
import de.i42.notfallapp2.location.service.LocationService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushAppTestSupport.CountryGeocoder.class)
public class MyPositionFragmentTest {

    @After
    public void tearDown() {
        // Puts the default task executor back even when the first test fails before restoring it
        // itself, so later tests run disk IO normally.
        ArchTaskExecutor.getInstance().setDelegate(null);
        PushAppTestSupport.stopApp();
    }

    @Test
    public void showsStoredPositionAndTheCountrysNotesAndANoteWindowOpensItsLink() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Static field on the geocoder shadow named in @Config; it is set before the activity
        // starts, so lookups during setup already see it.
        PushAppTestSupport.CountryGeocoder.countryCode = "DE";
        // Time in seconds, hence the division by 1000, matching how
        // SharedPreferenceLocationProvider stores timestamps.
        new SharedPreferenceLocationProvider().addLocation(app, 52.5, 13.4, System.currentTimeMillis() / 1000L);

        // the stand-in answers before the home's first query has set up Room's change tracking, and
        // a country list stored in between reaches the screen twice (its notes too): the home's
        // queries wait here until the list it asks for is stored
        final List<Runnable> heldQueries = new CopyOnWriteArrayList<>();
        // Disk IO runnables are collected instead of run while the activity is set up; the
        // main-thread methods of DefaultTaskExecutor stay unchanged.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                heldQueries.add(runnable);
            }
        });
        // My position is the home's first section
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity home = controller.get();
        final SupportSQLiteDatabase database = CountryInfoDatabase.getInstance(app).getOpenHelper().getReadableDatabase();
        // Queries the country table directly while the home's queries are still held, so they run
        // only after the list is stored.
        waitFor(() -> database.compileStatement("SELECT COUNT(*) FROM country").simpleQueryForLong() > 0);
        // The delegate goes back to the default before the held runnables are resubmitted;
        // otherwise they would be collected again and never run.
        ArchTaskExecutor.getInstance().setDelegate(null);
        // Replays the held queries in the order they were submitted.
        for (Runnable query : heldQueries) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(query);
        }
        MapView mapView = home.findViewById(R.id.map);
        // One-element array because the lambda cannot assign a local variable; the async callback
        // fills it later.
        final GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        // Two markers are expected: the current position and the one note with a position.
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2);

        List<Marker> markers = map[0].getMarkers();
        // Relies on the position marker being added before any note marker.
        Marker position = markers.get(0);
        assertEquals(home.getString(R.string.current_location), position.getTitle());
        assertEquals(52.5, position.getPosition().latitude, 0);
        assertEquals(52.5, map[0].getCameraPosition().target.latitude, 0);
        // The camera is centred on the stored position at zoom 12.
        assertEquals(12f, map[0].getCameraPosition().zoom, 0);

        // only the note of Germany with a position has a marker; its window opens the source link
        Marker note = markers.get(1);
        assertEquals("Emergency number 112", note.getTitle());
        note.showInfoWindow();
        TextView windowTitle = mapView.findViewById(R.id.map_marker_popup_title);
        assertEquals("Emergency number 112", windowTitle.getText().toString());
        ((View) windowTitle.getParent()).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.112.de", browser.getDataString());

        // back on the screen twice: the notes are loaded once each time and drawn once
        final int[] loads = new int[1];
        // observeForever delivers the current value at once (1), then each of the two resumes adds
        // one load, giving 3 in total.
        ViewModelProviders.of(home).get(CountryInfoViewModel.class).getNotes().observeForever(notes -> loads[0]++);
        controller.pause().resume().pause().resume();
        waitFor(() -> loads[0] >= 3);
        // Waits one more second and drains the looper, so a late extra load would show as a count
        // above 3 or as more than 2 markers.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, loads[0]);
        assertEquals(2, map[0].getMarkers().size());
    }

    @Test
    public void theMyLocationLayerTurnsOnOnceTheUserGrantsLocation() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        AppActivity home = Robolectric.buildActivity(AppActivity.class).setup().get();
        // No permission has been granted yet, so the layer starts off.
        final GoogleMap map = mapOf(home);
        assertFalse(map.isMyLocationEnabled());

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Feeds the permission request the activity made back through onRequestPermissionsResult,
        // as the system would after the user answers.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void opensWithoutAStoredFixAndMarksThePositionOnceTheLocationServiceStoresOne() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // a new user's first home: nothing stored yet
        AppActivity home = Robolectric.buildActivity(AppActivity.class).setup().get();
        final GoogleMap map = mapOf(home);
        // Permission was granted before setup, so the layer is on at once while no position marker
        // exists yet.
        assertTrue(map.isMyLocationEnabled());
        assertTrue(map.getMarkers().isEmpty());

        // startCommand(0, 1) means no flags and start id 1; the service is built without an
        // interval extra.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        PushAppTestSupport.simulateFix(app, 48.14, 11.58, System.currentTimeMillis());
        // The marker appears only after the fix is stored and observed, so this polls instead of
        // idling once.
        waitFor(() -> map.getMarkers().size() == 1);

        Marker position = map.getMarkers().get(0);
        assertEquals(home.getString(R.string.current_location), position.getTitle());
        assertEquals(48.14, position.getPosition().latitude, 0);
    }

    /** The home's map, once My position has it. */
    private static GoogleMap mapOf(AppActivity home) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) home.findViewById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
