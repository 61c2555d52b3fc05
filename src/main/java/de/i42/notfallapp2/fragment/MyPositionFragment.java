/*
 * Shows a map with a red marker at the user's position and red markers for the current country's
 * notes that have coordinates. Tapping a note's info window opens the note's source link in a
 * browser. onCreateView creates the MapView, and the fragment passes its lifecycle callbacks on to
 * it. Once onMapReady stores the map, it draws the last stored location, starts drawing notes and
 * enables the my-location layer or asks for permission. On each resume the current country's ISO
 * code is used to look up the country. The country's id then loads notes, which the notes observer
 * in onMapReady draws.
 */
package de.i42.notfallapp2.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.viewmodel.LocationViewModel;
import de.i42.notfallapp2.countryinfo.model.Country;
import de.i42.notfallapp2.countryinfo.model.Note;
import de.i42.notfallapp2.countryinfo.viewmodel.CountryInfoViewModel;
import de.i42.notfallapp2.location.adapter.MapMarkerPopupAdapter;
import de.i42.notfallapp2.location.model.Location;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;
import de.i42.notfallapp2.location.utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MyPositionFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Key under which the MapView's own state bundle is nested inside the fragment's saved state.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * At most one position marker exists; setCurrentPositionMarker removes the old one before
     * adding the new one.
     */
    private Marker currentPositionMarker;
    /**
     * Markers drawn for the latest notes list, kept so the next list can remove them first.
     */
    private List<Marker> noteMarkers = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * onMapReady.
     */
    int ACCESS_FINE_LOCATION_REQUEST_CODE = 1001;
    Config config;
    CountryInfoViewModel countryInfoViewModel;
    private LocationViewModel model;

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.my_position_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = DefaultConfig.getInstance(getActivity());
        // Obtained from the activity, so this view model is shared with anything else that gets it
        // from the same activity.
        countryInfoViewModel = ViewModelProviders.of(getActivity()).get(CountryInfoViewModel.class);
        // Obtained from this fragment, so the location view model lives only as long as the
        // fragment.
        model = ViewModelProviders.of(this).get(LocationViewModel.class);
        final Observer<Location> locationObserver = new Observer<Location>() {
            @Override
            public void onChanged(@Nullable final Location newLocation) {
                // Updates that arrive before onMapReady are dropped; until then only the stored
                // last-known location is drawn.
                if(googleMap != null && newLocation != null) {
                    LatLng positionToShow = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
                    setCurrentPositionMarker(positionToShow);
                }
            }
        };
        // The fragment is the lifecycle owner, so updates arrive only while it is started, and the
        // observer goes away when it is destroyed.
        model.getLocationLiveData(getContext()).observe(this, locationObserver);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_position, container, false);

        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            // Restores the map view state that onSaveInstanceState nested under
            // MAP_VIEW_BUNDLE_KEY; it stays null on a first start.
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }

        mapView = rootView.findViewById(R.id.map);
        // The MapView must get its onCreate before getMapAsync; the later lifecycle calls are
        // passed on in the methods below.
        mapView.onCreate(mapViewBundle);
        mapView.setActivated(false); // init it to not active
        // onMapReady is called later, not during this call, so googleMap is still null when the
        // view is returned.
        mapView.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses an existing nested bundle if one is present, otherwise creates one and attaches
        // it before the map writes into it.
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        final String countryIsoCode = LocationHelper.getCurrentCountryIsoCode(getContext());
        if(countryIsoCode != null && !countryIsoCode.isEmpty()) {
            // Skipped for a null or empty ISO code. The observer removes itself once the country
            // is found, so each resume loads the notes once.
            final LiveData<Country> countryLiveData = countryInfoViewModel.getCountryByIso(countryIsoCode);
            // Bound to the activity's lifecycle rather than the fragment's.
            countryLiveData
                    .observe(getActivity(), new Observer<Country>() {
                        @Override
                        public void onChanged(Country country) {
                            if(country != null) {
                                countryLiveData.removeObserver(this);
                                // Whatever getNotes later delivers is drawn by the observer
                                // registered in onMapReady.
                                countryInfoViewModel.loadNotes(DefaultConfig.getInstance(getActivity()), country.id);
                            }
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on googleMap is non-null, which the location observer and
        // setCurrentPositionMarker depend on.
        this.googleMap = googleMap;

        // Every marker's info window, the position marker included, is rendered by this adapter.
        this.googleMap.setInfoWindowAdapter(new MapMarkerPopupAdapter(getLayoutInflater()));

        SharedPreferenceLocationProvider sharedPreferenceLocationProvider = new SharedPreferenceLocationProvider();

        // Draws the stored position at once and centres the camera on it at zoom level 12; with
        // nothing stored the camera stays where it is.
        Location lastKnownLocation = sharedPreferenceLocationProvider.getLastKnownLocation(getContext());
        if (lastKnownLocation != null) {
            LatLng positionToShow = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            setCurrentPositionMarker(positionToShow);

            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionToShow,12));
        }
        this.googleMap.setOnInfoWindowClickListener(this);

        // Registered each time the map becomes ready, with the fragment as lifecycle owner.
        countryInfoViewModel.getNotes().observe(this, new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> notes) {
                // An empty list leaves the map as it is. Markers from an earlier list are removed
                // by showAllNotesOnMap.
                if(notes.size() > 0) {
                    showAllNotesOnMap(notes);
                }
            }
        });

        // The layer needs both permissions. If fine location is missing, only fine location is
        // requested. If fine location is granted but coarse is not, neither branch runs and
        // nothing is requested.
        if (ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else if (ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_REQUEST_CODE);
        }
    }

    /**
     * Builds a red marker titled with the current-location string and an empty snippet, then swaps
     * it for the previous one. Both callers make sure googleMap is set first.
     */
    private void setCurrentPositionMarker(LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.title(getResources().getString(R.string.current_location));
        markerOptions.snippet("");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

        if(currentPositionMarker != null) {
            currentPositionMarker.remove();
        }

        currentPositionMarker = this.googleMap.addMarker(markerOptions);
    }

    /**
     * Removes all earlier note markers, then adds one marker per note that has coordinates. A
     * single MarkerOptions is reused, and position, title, snippet and icon are set again for
     * every note, so nothing carries over between notes.
     */
    private void showAllNotesOnMap(List<Note> notes) {
        MarkerOptions markerOptions = new MarkerOptions();
        for (Marker noteMarker : noteMarkers) {
            noteMarker.remove();
        }
        noteMarkers.clear();
        for(int i = 0; i<notes.size(); i++) {
            // A note is skipped only when both values are zero: (0, 12.5) is drawn, (0, 0) is not.
            if(notes.get(i).latitude != 0 || notes.get(i).longitude != 0) {
                markerOptions.position(new LatLng(notes.get(i).latitude, notes.get(i).longitude));
                markerOptions.title(notes.get(i).headline);
                // The note text is HTML; the snippet keeps only its plain text.
                markerOptions.snippet(Html.fromHtml(notes.get(i).text).toString());
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                // Stays empty unless the source holds an anchor with an href or a plain web
                // address; onInfoWindowClick ignores empty tags.
                String url = "";

                // The source counts only if it is non-null, is not the text "null", is not blank
                // and contains "http".
                if(notes.get(i).source != null && !notes.get(i).source.equals("null") && !notes.get(i).source.trim().isEmpty() && notes.get(i).source.contains("http")) {
                    Document html = Jsoup.parse(notes.get(i).source);
                    // The source may contain a plain URL without an anchor tag
                    Element link = html.select("a").first();
                    if(link != null) {
                        // Takes the href of the first anchor only; jsoup returns an empty string
                        // when the attribute is missing.
                        url = link.attr("href");
                    } else {
                        Matcher plainUrl = Patterns.WEB_URL.matcher(notes.get(i).source);
                        if (plainUrl.find()) {
                            // Only the first web address found in the source is used.
                            url = plainUrl.group();
                        }
                    }
                }

                Marker marker = googleMap.addMarker(markerOptions);
                // The URL is stored on the marker for onInfoWindowClick; the position marker gets
                // no tag.
                marker.setTag(url);
                noteMarkers.add(marker);
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Open url only if it is set
        if(marker.getTag() != null) {
            // The position marker has no tag and is skipped by the null check above. Empty tags,
            // blank tags and the text "null" are filtered out here.
            String url = String.valueOf(marker.getTag());
            if(!url.trim().equals("null") && !url.trim().isEmpty()) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permisions, int[] grantResults) {
        // The parameter name permisions is used as written.
        super.onRequestPermissionsResult(requestCode, permisions, grantResults);

        // Enable the my-location layer once the fine location permission
        // has been granted and both location permissions are present.
        if (requestCode == ACCESS_FINE_LOCATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The request comes only from onMapReady, so googleMap is already set when this
                // runs.
                this.googleMap.setMyLocationEnabled(true);
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }
    }
}
