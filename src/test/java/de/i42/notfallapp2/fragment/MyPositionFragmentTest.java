package de.i42.notfallapp2.fragment;

import static de.i42.notfallapp2.app.application.PushAppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.AppActivity;
import de.i42.notfallapp2.app.application.FlavorApplication;
import de.i42.notfallapp2.app.application.PushAppTestSupport;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushAppTestSupport.CountryGeocoder.class)
public class MyPositionFragmentTest {

    @After
    public void tearDown() {
        PushAppTestSupport.resetProcessLifecycle();
    }

    @Test
    public void showsStoredPositionAndTheCountrysNotesAndANoteWindowOpensItsLink() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PushAppTestSupport.CountryGeocoder.countryCode = "DE";
        new SharedPreferenceLocationProvider().addLocation(app, 52.5, 13.4, System.currentTimeMillis() / 1000L);

        // My position is the home's first section
        AppActivity home = Robolectric.buildActivity(AppActivity.class).setup().get();
        MapView mapView = home.findViewById(R.id.map);
        final GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2);

        List<Marker> markers = map[0].getMarkers();
        Marker position = markers.get(0);
        assertEquals(home.getString(R.string.current_location), position.getTitle());
        assertEquals(52.5, position.getPosition().latitude, 0);
        assertEquals(52.5, map[0].getCameraPosition().target.latitude, 0);
        assertEquals(12f, map[0].getCameraPosition().zoom, 0);

        // only the note of Germany with a position has a marker; its window opens the source link
        Marker note = markers.get(1);
        assertEquals("Emergency number 112", note.getTitle());
        note.showInfoWindow();
        TextView windowTitle = mapView.findViewById(R.id.map_marker_popup_title);
        assertEquals("Emergency number 112", windowTitle.getText().toString());
        ((android.view.View) windowTitle.getParent()).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.112.de", browser.getDataString());
    }
}
