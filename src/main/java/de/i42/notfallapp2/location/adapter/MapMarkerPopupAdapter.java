/*
 * Returning null from getInfoWindow makes the map call getInfoContents and wrap the view it
 * returns in the default frame.
 */
package de.i42.notfallapp2.location.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.i42.notfallapp2.R;

/**
 * Info window of a map marker: its title and its snippet, inside the map's default window frame.
 */
public class MapMarkerPopupAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater inflater;

    public MapMarkerPopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated without a parent, since the map places the view itself; a new view is built
        // each time a window opens.
        View view = inflater.inflate(R.layout.view_map_marker_popup, null);
        ((TextView) view.findViewById(R.id.map_marker_popup_title)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.map_marker_popup_snippet)).setText(marker.getSnippet());
        return view;
    }
}
