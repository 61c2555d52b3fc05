/*
 * Shows the stored locations from TrackingLocationListViewModel in a list. onCreate gets the view
 * model scoped to this fragment, and onCreateView observes its LiveData of locations for as long
 * as the view lives. Each list is turned into ListAdapterModel rows with a formatted timestamp and
 * a coordinate string. Updates are throttled to one reload per five seconds, and the adapter is
 * built on the first accepted update and only refreshed after that.
 */
package de.i42.notfallapp2.tracking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.location.model.Location;
import de.i42.notfallapp2.tracking.fragment.adapter.TrackingLocationListAdapter;
import de.i42.notfallapp2.tracking.viewmodel.TrackingLocationListViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackingLocationListFragment extends BaseFragment {

    private TrackingLocationListViewModel viewModel;
    private ListView listView;
    /**
     * Lives on the fragment, not the view, so it outlasts a recreated view.
     */
    private TrackingLocationListAdapter adapter;

    public TrackingLocationListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = ViewModelProviders.of(this).get(TrackingLocationListViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_tracking_location_observer, container, false);
        this.listView = rootView.findViewById(R.id.tracking_location_list);
        // A view created again shows the adapter built for the earlier one; the first view gets
        // it with the first update.
        this.listView.setAdapter(adapter);

        viewModel.getLocations().observe(getViewLifecycleOwner(), new Observer<List<Location>>() {
            // Kept per observer, so a new view starts at 0 and its first update always passes the
            // throttle.
            private long lastReload = 0L;

            @Override
            public void onChanged(List<Location> locations) {

                // Epoch seconds. With a reload at 100, an update at 104 is skipped (105 > 104) and
                // one at 105 is shown.
                long now = (new Date().getTime()) / 1000;

                // skip updates arriving within 5 seconds of the last reload
                if (lastReload + 5 > now) {
                    // A skipped update is dropped, not deferred, so the list stays stale until the
                    // next change arrives after the window.
                    return;
                }
                lastReload = now;

                if (adapter == null) {
                    adapter = new TrackingLocationListAdapter(getContext(), prepareLocations(locations));
                    listView.setAdapter(adapter);
                } else {
                    adapter.update(prepareLocations(locations));
                }
            }
        });

        return rootView;
    }

    private List<ListAdapterModel> prepareLocations(List<Location> locations) {
        List<ListAdapterModel> list = new ArrayList<>();

        for (Location location: locations) {
            list.add(new ListAdapterModel(location));
        }

        return list;
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public String getTitle(Context context) {
        // A fixed English title rather than a string resource.
        return "Location List";
    }



    public static class ListAdapterModel {
        /**
         * One formatter shared by all rows, using the default locale and time zone.
         */
        private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public int id;
        public String formattedDate;
        public String coordinates;

        public ListAdapterModel(int id, String formattedDate, String coordinates) {
            this.id = id;
            this.formattedDate = formattedDate;
            this.coordinates = coordinates;
        }

        public ListAdapterModel(Location location) {
            // The timestamp is in seconds, and 1000L keeps the product long: 1000 s becomes
            // 1,000,000 ms.
            Date date = new Date(location.getTimestamp() * 1000L);
            this.id = location.getId();
            this.formattedDate = sdf.format(date);
            // Gives e.g. "(52.5, 13.4)" from the raw double values.
            this.coordinates = "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
        }

    }
}
