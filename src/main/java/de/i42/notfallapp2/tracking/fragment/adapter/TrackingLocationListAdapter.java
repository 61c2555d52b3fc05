/*
 * Renders each location entry as a list row showing its formatted date and its coordinates. The
 * adapter hands its list to ArrayAdapter, which reads from that same list object. update therefore
 * empties and refills it in place, then calls notifyDataSetChanged so the list view redraws.
 * getView reuses recycled rows through a holder kept in each row's tag, so view lookups run only
 * when a row is first inflated.
 */
package de.i42.notfallapp2.tracking.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.tracking.fragment.TrackingLocationListFragment;

import java.util.List;

public class TrackingLocationListAdapter extends ArrayAdapter<TrackingLocationListFragment.ListAdapterModel> {

    private List<TrackingLocationListFragment.ListAdapterModel> items;

    private static class ViewHolder {

        AppTextView dateView;
        AppTextView coordinatesView;

    }

    public TrackingLocationListAdapter(Context context, List<TrackingLocationListFragment.ListAdapterModel> items) {
        // Resource id 0 is passed because getView inflates its own layout. ArrayAdapter keeps this
        // very list, which update later mutates.
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final TrackingLocationListFragment.ListAdapterModel item = getItem(position);
        final ViewHolder viewHolder;
        final View view;

        // A null convertView means no recycled row is available. The holder stored with setTag
        // lets later calls for a reused row skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.view_tracking_location_list_item, parent, false);
            viewHolder.dateView = view.findViewById(R.id.tracking_location_list_item_timetamp_view);
            viewHolder.coordinatesView = view.findViewById(R.id.tracking_location_list_item_coordinates_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.dateView.setText(item.formattedDate);
        viewHolder.coordinatesView.setText(item.coordinates);

        return view;
    }

    public void update(List<TrackingLocationListFragment.ListAdapterModel> items) {

        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public List<TrackingLocationListFragment.ListAdapterModel> getItems() {
        return items;
    }

    /**
     * Copies the items into the list the adapter reads, as update does.
     */
    public void setItems(List<TrackingLocationListFragment.ListAdapterModel> items) {
        update(items);
    }
}
