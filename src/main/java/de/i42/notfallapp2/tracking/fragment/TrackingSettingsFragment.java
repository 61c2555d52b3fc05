/*
 * Shows two groups of three selectable time intervals, one for tracking and one for live tracking,
 * and writes the user's choice into the TrackingConfiguration. onCreateView inflates the layout,
 * fills each option view from the configuration's descriptions, and checks the option whose
 * interval equals the stored one. Clicks on tracking options reach onClick, and clicks on live
 * tracking options reach liveTrackingViewOnClick; each handler stores the tapped view's interval
 * and moves the check mark through the select and reset helpers. The view fields are assigned only
 * in onCreateView, so the click handlers and helpers depend on it having run first.
 */
package de.i42.notfallapp2.tracking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.view.SectionView;
import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;
import de.i42.notfallapp2.tracking.model.TrackingConfiguration;
import de.i42.notfallapp2.tracking.model.TrackingDescription;
import de.i42.notfallapp2.tracking.view.TimeIntervalSelectionView;

public class TrackingSettingsFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Supplies both groups' descriptions and stored selections and receives every new choice;
     * create replaces it, otherwise a DefaultTrackingConfiguration is used.
     */
    private TrackingConfiguration trackingConfiguration = new DefaultTrackingConfiguration();

    private SectionView sectionView;

    /**
     * The three tracking options, filled from descriptions 0, 1 and 2 in that order, with this
     * fragment as their click listener.
     */
    private TimeIntervalSelectionView firstTimeIntervalView;

    private TimeIntervalSelectionView secondTimeIntervalView;

    private TimeIntervalSelectionView thirdTimeIntervalView;

    /* Live tracking */
    private SectionView sectionViewLiveTracking;

    /**
     * The three live tracking options; they get anonymous listeners so their clicks go to
     * liveTrackingViewOnClick rather than to this fragment's onClick.
     */
    private TimeIntervalSelectionView firstLiveTrackingTimeIntervalView;

    private TimeIntervalSelectionView secondLiveTrackingTimeIntervalView;

    private TimeIntervalSelectionView thirdLiveTrackingTimeIntervalView;

    /**
     * The configuration is stored in a field, not in the arguments bundle. A fragment recreated
     * through the default constructor uses the DefaultTrackingConfiguration.
     */
    public static TrackingSettingsFragment create(TrackingConfiguration configuration)
    {
        TrackingSettingsFragment trackingSettingsFragment = new TrackingSettingsFragment();
        trackingSettingsFragment.trackingConfiguration = configuration;

        return trackingSettingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout fragmentTracking = (LinearLayout) inflater.inflate(R.layout.fragment_tracking_settings, container, false);

        sectionView = fragmentTracking.findViewById(R.id.tracking_settings_secion_view);
        sectionView.setTitle(getContext().getString(R.string.tracking_settings_fragment_title).toUpperCase());

        firstTimeIntervalView = fragmentTracking.findViewById(R.id.tracking_time_interval_first);
        secondTimeIntervalView = fragmentTracking.findViewById(R.id.tracking_time_interval_second);
        thirdTimeIntervalView = fragmentTracking.findViewById(R.id.tracking_time_interval_third);

        firstTimeIntervalView.setOnClickListener(this);
        secondTimeIntervalView.setOnClickListener(this);
        thirdTimeIntervalView.setOnClickListener(this);

        // The fixed indexing below requires at least three descriptions; any entries after the
        // third are not shown.
        TrackingDescription[] trackingDescriptions = trackingConfiguration.getTrackingDescriptions(getContext());

        // Title and subtitle are upper-cased for display, and the interval is kept on the view so
        // onClick can read it back on a tap.
        firstTimeIntervalView.setTitle(trackingDescriptions[0].getTitle().toUpperCase());
        firstTimeIntervalView.setSubtitle(trackingDescriptions[0].getSubtitle().toUpperCase());
        firstTimeIntervalView.setTimeInteval(trackingDescriptions[0].getTimeInterval());

        secondTimeIntervalView.setTitle(trackingDescriptions[1].getTitle().toUpperCase());
        secondTimeIntervalView.setSubtitle(trackingDescriptions[1].getSubtitle().toUpperCase());
        secondTimeIntervalView.setTimeInteval(trackingDescriptions[1].getTimeInterval());

        thirdTimeIntervalView.setTitle(trackingDescriptions[2].getTitle().toUpperCase());
        thirdTimeIntervalView.setSubtitle(trackingDescriptions[2].getSubtitle().toUpperCase());
        thirdTimeIntervalView.setTimeInteval(trackingDescriptions[2].getTimeInterval());


        // Clearing first leaves every option unchecked when the stored interval matches none of
        // the three descriptions.
        resetSelection();
        int currentSelectedInterval = trackingConfiguration.getTrackingTimeSelectedInterval(getContext());
        // Matching is by exact interval value, tested in order, so if two descriptions share an
        // interval the earlier option gets the check; e.g. intervals 5, 15 and 60 with a stored 15
        // check the second view.
        if(currentSelectedInterval == trackingDescriptions[0].getTimeInterval())
        {
            selectViewTracking(firstTimeIntervalView);
        }
        else if(currentSelectedInterval == trackingDescriptions[1].getTimeInterval())
        {
            selectViewTracking(secondTimeIntervalView);
        }
        else if(currentSelectedInterval == trackingDescriptions[2].getTimeInterval())
        {
            selectViewTracking(thirdTimeIntervalView);
        }


        /* Live tracking */

        sectionViewLiveTracking = fragmentTracking.findViewById(R.id.live_tracking_settings_secion_view);
        sectionViewLiveTracking.setTitle(getContext().getString(R.string.live_tracking_settings_fragment_title).toUpperCase());

        firstLiveTrackingTimeIntervalView = fragmentTracking.findViewById(R.id.live_tracking_time_interval_first);
        secondLiveTrackingTimeIntervalView = fragmentTracking.findViewById(R.id.live_tracking_time_interval_second);
        thirdLiveTrackingTimeIntervalView = fragmentTracking.findViewById(R.id.live_tracking_time_interval_third);

        // Live tracking options show only a title, which, unlike the tracking titles, is not
        // upper-cased.
        firstLiveTrackingTimeIntervalView.setSubtitleVisibility(View.GONE);
        secondLiveTrackingTimeIntervalView.setSubtitleVisibility(View.GONE);
        thirdLiveTrackingTimeIntervalView.setSubtitleVisibility(View.GONE);

        firstLiveTrackingTimeIntervalView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                liveTrackingViewOnClick(view);
            }
        });

        secondLiveTrackingTimeIntervalView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                liveTrackingViewOnClick(view);
            }
        });

        thirdLiveTrackingTimeIntervalView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                liveTrackingViewOnClick(view);
            }
        });

        // Same three-entry requirement as for the tracking descriptions.
        TrackingDescription[] liveTrackingDescriptions = trackingConfiguration.getLiveTrackingDescriptions(getContext());
        firstLiveTrackingTimeIntervalView.setTitle(liveTrackingDescriptions[0].getTitle());
        firstLiveTrackingTimeIntervalView.setTimeInteval(liveTrackingDescriptions[0].getTimeInterval());

        secondLiveTrackingTimeIntervalView.setTitle(liveTrackingDescriptions[1].getTitle());
        secondLiveTrackingTimeIntervalView.setTimeInteval(liveTrackingDescriptions[1].getTimeInterval());

        thirdLiveTrackingTimeIntervalView.setTitle(liveTrackingDescriptions[2].getTitle());
        thirdLiveTrackingTimeIntervalView.setTimeInteval(liveTrackingDescriptions[2].getTimeInterval());

        // Reading the stored value before the reset is harmless, since the reset only clears the
        // views.
        int currentLiveTrackingDescription = trackingConfiguration.getLiveTrackingSelectedTimeInterval(getContext());
        resetSelectionLiveTracking();
        if(currentLiveTrackingDescription == liveTrackingDescriptions[0].getTimeInterval())
        {
            selectViewLiveTracking(firstLiveTrackingTimeIntervalView);
        }
        else if(currentLiveTrackingDescription == liveTrackingDescriptions[1].getTimeInterval())
        {
            selectViewLiveTracking(secondLiveTrackingTimeIntervalView);
        }
        else if(currentLiveTrackingDescription == liveTrackingDescriptions[2].getTimeInterval())
        {
            selectViewLiveTracking(thirdLiveTrackingTimeIntervalView);
        }

        return fragmentTracking;
    }

    @Override
    public void onClick(View v)
    {
        // Every tap on a tracking option sets the backend tracking interval flag to false before
        // the user's interval is saved, so a manual pick is always paired with that flag off.
        trackingConfiguration.setIsBackendTrackingIntervalEnabled(false, getContext());

        // The cast holds because this listener is registered only on the three
        // TimeIntervalSelectionView tracking options.
        TimeIntervalSelectionView timeIntervalView = (TimeIntervalSelectionView) v;
        int timeInterval = timeIntervalView.getTimeInteval();

        // The interval is saved before the check mark moves, so the checked view always shows a
        // value already stored.
        trackingConfiguration.setTrackingSelectedTimeInterval(timeInterval, getContext());
        selectViewTracking(v);
    }

    /**
     * Counterpart of onClick for the live tracking group, reached through the anonymous listeners;
     * it clears the live tracking backend flag and stores the live tracking interval instead.
     */
    public void liveTrackingViewOnClick(View v)
    {
        trackingConfiguration.setIsBackendLiveTrackingIntervalEnabled(false, getContext());

        TimeIntervalSelectionView timeIntervalView = (TimeIntervalSelectionView) v;
        int timeInterval = timeIntervalView.getTimeInteval();

        trackingConfiguration.setLiveTrackingSelectedTimeInterval(timeInterval, getContext());
        selectViewLiveTracking(v);
    }

    @Override
    public String getTitle(Context context)
    {
        // Uses the same string resource as the tracking section title, upper-cased the same way.
        return context.getString(R.string.tracking_settings_fragment_title).toUpperCase();
    }

    @Override
    public BaseFragment.HeaderDecorator getHeader(Context context)
    {
        // The header shows the text returned by getTitle.
        return new TextHeaderDecorator(getTitle(context));
    }

    /* Private part */

    private void selectViewTracking(View v)
    {
        // Unchecking all three first keeps at most one option checked; a view outside this group
        // leaves all three unchecked.
        resetSelection();
        if(v.equals(firstTimeIntervalView))
        {
            firstTimeIntervalView.setChecked(true);
        }
        else if(v.equals(secondTimeIntervalView))
        {
            secondTimeIntervalView.setChecked(true);
        }
        else if(v.equals(thirdTimeIntervalView))
        {
            thirdTimeIntervalView.setChecked(true);
        }
    }

    private void resetSelection()
    {
        // Clears only the tracking group; the live tracking checks are left as they are.
        firstTimeIntervalView.setChecked(false);
        secondTimeIntervalView.setChecked(false);
        thirdTimeIntervalView.setChecked(false);
    }

    private void selectViewLiveTracking(View v)
    {
        // Same single-choice rule as selectViewTracking, applied only to the live tracking group,
        // so the two groups keep independent selections.
        resetSelectionLiveTracking();
        if(v.equals(firstLiveTrackingTimeIntervalView))
        {
            firstLiveTrackingTimeIntervalView.setChecked(true);
        }
        else if(v.equals(secondLiveTrackingTimeIntervalView))
        {
            secondLiveTrackingTimeIntervalView.setChecked(true);
        }
        else if(v.equals(thirdLiveTrackingTimeIntervalView))
        {
            thirdLiveTrackingTimeIntervalView.setChecked(true);
        }
    }

    private void resetSelectionLiveTracking()
    {
        // Clears only the live tracking group.
        firstLiveTrackingTimeIntervalView.setChecked(false);
        secondLiveTrackingTimeIntervalView.setChecked(false);
        thirdLiveTrackingTimeIntervalView.setChecked(false);
    }
}
