/*
 * Screen with three mutually exclusive tracking modes (periodic tracking, live tracking and
 * alarm), each switched on and off by one button. A click reads the current modes from the
 * TrackingConfiguration and stops any other active mode. It then restarts location updates at the
 * fitting interval, pings the tracking URL once, stores the interval in TrackingModel and starts
 * AlarmTrackingService with it. Stopping a mode resets the stored interval to the default and
 * stops the service. Button labels and interval texts are set from the configuration when the view
 * is built and kept in step on each toggle, and three further buttons swap in the settings,
 * location list or test driver screens.
 */
package de.i42.notfallapp2.tracking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.sync.PingerHelper;
import de.i42.notfallapp2.core.utils.BatteryOptimizationHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.service.ServiceHelper;
import de.i42.notfallapp2.location.utils.LocationHelper;
import de.i42.notfallapp2.tracking.alarm.TrackingAlarmScheduler;
import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;
import de.i42.notfallapp2.tracking.model.TrackingConfiguration;
import de.i42.notfallapp2.tracking.model.TrackingModel;
import de.i42.notfallapp2.tracking.service.AlarmTrackingService;

/**
 * Tracking Fragment
 */
public class TrackingFragment extends BaseFragment implements View.OnClickListener {

    public static final String INTERNAL_LINK_STRING = "Acme Care";
    private TrackingFragmentListener listener;

    private Button trackingSection1Button;
    private Button trackingSection2Button;
    private Button trackingSection3Button;
    TextView trackingSection1IntervalText;
    TextView trackingSection2IntervalText;
    /**
     * Holds and stores the on/off state of each mode and the selected intervals; it comes from
     * create() or, when null, from a default in onCreateView.
     */
    private TrackingConfiguration trackingConfiguration;

    public TrackingFragment() {

    }

    /**
     * Create a new instance of the TrackingFragment
     *
     * @return a new instance of this fragment
     */
    public static TrackingFragment create(TrackingConfiguration trackingConfiguration) {
        TrackingFragment fragment = new TrackingFragment();
        fragment.trackingConfiguration = trackingConfiguration;
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.tracking_fragment_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment recreated through the default constructor has no configuration from create().
        if (this.trackingConfiguration == null) {
            this.trackingConfiguration = new DefaultTrackingConfiguration();
        }

        View view = inflater.inflate(R.layout.fragment_tracking, container, false);

        trackingSection1IntervalText = view.findViewById(R.id.tracking_section_1_interval_text);
        trackingSection2IntervalText = view.findViewById(R.id.tracking_section_2_interval_text);

        trackingSection1Button = view.findViewById(R.id.tracking_section_1_button);
        trackingSection2Button = view.findViewById(R.id.tracking_section_2_button);
        trackingSection3Button = view.findViewById(R.id.tracking_section_3_button);

        trackingSection1Button.setOnClickListener(this);
        trackingSection2Button.setOnClickListener(this);
        trackingSection3Button.setOnClickListener(this);
        // The settings screen receives this fragment's configuration instance, not a new one.
        view.findViewById(R.id.tracking_settings_button).setOnClickListener(v -> open(TrackingSettingsFragment.create(trackingConfiguration)));
        view.findViewById(R.id.tracking_location_list_button).setOnClickListener(v -> open(new TrackingLocationListFragment()));
        view.findViewById(R.id.tracking_test_driver_button).setOnClickListener(v -> open(new TrackingTestDriverFragment()));


        int locationUpdatesInterval = trackingConfiguration.getLiveTrackingSelectedTimeInterval(getContext());
        // Intervals are in seconds, and /60 shows whole minutes with integer division dropping the
        // rest: 900 gives "(15 " plus the minutes string, 90 gives "(1 ". The live tracking
        // interval is shown in seconds as stored.
        String trackingTimeInterval = "(" + trackingConfiguration.getTrackingTimeSelectedInterval(getContext()) / 60 + " " + getResources().getString(R.string.tracking_minutes) + ")";
        String locationUpdatesIntervalString = "(" + locationUpdatesInterval + " " + getResources().getString(R.string.tracking_seconds) + ")";


        trackingSection1IntervalText.setText(trackingTimeInterval);
        trackingSection2IntervalText.setText(locationUpdatesIntervalString);

        // In alarm mode the first interval text set just above is replaced by the alarm mode's own
        // text.
        if (isAlarmActive()) {
            trackingSection1IntervalText.setText(getResources().getString(R.string.tracking_section_3_interval_text));
        }

        if (isTrackingActive()) {
            trackingSection1Button.setText(R.string.tracking_section_1_button_off);
        } else {
            trackingSection1Button.setText(R.string.tracking_section_1_button_on);
        }

        if (isLiveTrackingActive()) {
            trackingSection2Button.setText(R.string.tracking_section_2_button_off);
        } else {
            trackingSection2Button.setText(R.string.tracking_section_2_button_on);
        }

        if (isAlarmActive()) {
            trackingSection3Button.setText(R.string.tracking_section_3_button_off);
        } else {
            trackingSection3Button.setText(R.string.tracking_section_3_button_on);
        }

        return view;

    }

    /**
     * These wrappers read and write the configuration with getContext(), which is null while the
     * fragment is detached.
     */
    boolean isTrackingActive() {
        return trackingConfiguration.isTrackingActive(getContext());
    }

    boolean isLiveTrackingActive() {
        return trackingConfiguration.isLiveTrackingActive(getContext());
    }

    void setTrackingActiveStatus(boolean status) {
        trackingConfiguration.setTrackingActive(status, getContext());
    }

    void setLiveTrackingActiveStatus(boolean status) {
        trackingConfiguration.setLiveTrackingActive(status, getContext());
    }

    boolean isAlarmActive() {
        return trackingConfiguration.isAlarmActive(getContext());
    }

    void setAlarmActiveStatus(boolean status) {
        trackingConfiguration.setAlarmActive(status, getContext());
    }

    public void setListener(TrackingFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Sends one ping to the configured tracking URL at the moment a mode is switched on, before
     * any alarm-driven ping.
     */
    private void pingNow() {
        DefaultConfig config = DefaultConfig.getInstance(getContext());
        PingerHelper.ping(getContext(), config.getTrackingUrl());
    }

    @Override
    public void onClick(View v) {
        // Only the three mode buttons use this listener, so identity comparison picks the mode;
        // the other buttons have their own lambdas.
        if (v.equals(trackingSection1Button)) {
            onSection1BtnClick();
        } else if (v.equals(trackingSection2Button)) {
            onSection2BtnClick();
        } else if (v.equals(trackingSection3Button)) {
            onSection3BtnClick();
        }
    }

    /**
     * Shows the settings, location list or test driver in this fragment's place; back returns here.
     */
    private void open(BaseFragment fragment) {
        // getId() is the container this fragment sits in, so the new screen takes its place there.
        getParentFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
    }

    /**
     * Every instance targets the same alarm through the scheduler's fixed request code, so a fresh
     * one per call is enough.
     */
    private TrackingAlarmScheduler getScheduler() {
        return new TrackingAlarmScheduler();
    }


    private void startTracking() {
        // The interval goes into TrackingModel before the service starts; the alarm receiver reads
        // that stored value each time it re-arms the next alarm.
        pingNow();

        int selectedInterval = trackingConfiguration.getTrackingTimeSelectedInterval(getContext());

        TrackingModel.setActiveTimeInterval(selectedInterval, getContext());

        startAlarmService(selectedInterval);

        trackingSection1Button.setText(R.string.tracking_section_1_button_off);
        setTrackingActiveStatus(true);
    }

    private void stopTracking() {
        // Resets the stored interval first, then stops the service and only then saves the off
        // flag.
        TrackingModel.setActiveTimeIntervalTODEFAULT(getContext());

        stopAlarmService();

        trackingSection1Button.setText(R.string.tracking_section_1_button_on);
        setTrackingActiveStatus(false);
    }


    private void startLiveTracking() {
        // Same sequence as startTracking but with the live interval; the caller has already
        // restarted location updates at that interval.
        pingNow();

        int selectedInterval = trackingConfiguration.getLiveTrackingSelectedTimeInterval(getContext());

        TrackingModel.setActiveTimeInterval(selectedInterval, getContext());

        startAlarmService(selectedInterval);

        setLiveTrackingActiveStatus(true);
        trackingSection2Button.setText(R.string.tracking_section_2_button_off);
    }

    private void stopLiveTracking() {
        TrackingModel.setActiveTimeIntervalTODEFAULT(getContext());

        stopAlarmService();

        trackingSection2Button.setText(R.string.tracking_section_2_button_on);
        setLiveTrackingActiveStatus(false);
    }


    private void startAlarm() {
        pingNow();

        // Alarm mode uses the fixed TrackingModel.ALARM_TIME_INTERVAL rather than a user-selected
        // value.
        int selectedInterval = TrackingModel.ALARM_TIME_INTERVAL;

        TrackingModel.setActiveTimeInterval(selectedInterval, getContext());

        startAlarmService(selectedInterval);

        trackingSection3Button.setText(R.string.tracking_section_3_button_off);
        setAlarmActiveStatus(true);
    }

    private void stopAlarm() {

        // Besides stopping the service, this restores the first interval text, which alarm mode
        // overwrites, to the tracking interval in minutes.
        TrackingModel.setActiveTimeIntervalTODEFAULT(getContext());

        String infoText = "(" + trackingConfiguration.getTrackingTimeSelectedInterval(getContext()) / 60 + " " + getResources().getString(R.string.tracking_minutes) + ")";

        ServiceHelper.stopService(getActivity(), AlarmTrackingService.class);

        trackingSection1IntervalText.setText(infoText);
        trackingSection3Button.setText(R.string.tracking_section_3_button_on);
        setAlarmActiveStatus(false);
    }

    /**
     * Asks the user to exempt the app from battery optimization only when it is not already
     * exempt; each mode calls this just before starting.
     */
    private void requestBatteryOptPermissionIfNecessary() {
        if (BatteryOptimizationHelper.isIgnoringBatteryOptimization(getContext()) == false) {
            Log.d("AcmeAssist", "Requesting Battery Optimization permission...");
            BatteryOptimizationHelper.askIgnoreOptimization(getContext());
        }
    }


    /**
     * Turning tracking on first stops live tracking and the alarm, and puts location updates back
     * to the default interval. Pressing it while on only stops tracking.
     */
    private void onSection1BtnClick() {

        if (isTrackingActive() == false) {
            // Location updates are restarted at their default interval only when live tracking or
            // alarm mode had changed it.
            if (isLiveTrackingActive() || isAlarmActive()) {
                LocationHelper.stopLocationService(getContext());
                LocationHelper.startLocationService(getContext());
            }
            if (isLiveTrackingActive()) {
                stopLiveTracking();
            }
            // The other modes are stopped before startTracking because each stop resets
            // TrackingModel's interval and stops AlarmTrackingService; the reverse order would
            // undo the new start.
            if (isAlarmActive()) {
                stopAlarm();
            }
            requestBatteryOptPermissionIfNecessary();
            startTracking();
        } else {
            stopTracking();
        }
    }

    /**
     * Switching live tracking on stops the other two modes, restarts location updates at the live
     * interval and starts live tracking; switching it off also puts location updates back on the
     * default interval.
     */
    private void onSection2BtnClick() {

        // As in onSection1BtnClick, the stops run before startLiveTracking so they cannot reset
        // its interval or stop its service.
        if (isLiveTrackingActive() == false) {
            if (isTrackingActive()) {
                stopTracking();
            }
            if (isAlarmActive()) {
                stopAlarm();
            }

            requestBatteryOptPermissionIfNecessary();

            // restart location updates with the live tracking interval
            LocationHelper.stopLocationService(getContext());
            int timeInterval = trackingConfiguration.getLiveTrackingSelectedTimeInterval(getContext());
            LocationHelper.startLocationService(getContext(), timeInterval);

            startLiveTracking();
        } else {
            stopLiveTracking();

            // restart location updates with the default interval
            LocationHelper.stopLocationService(getContext());
            LocationHelper.startLocationService(getContext());
        }
    }

    /**
     * Switching alarm mode on stops the other modes, runs location updates and the service at
     * ALARM_TIME_INTERVAL and shows a one-minute label; switching it off restores the tracking
     * interval text and default location updates.
     */
    private void onSection3BtnClick() {

        if (isAlarmActive() == false) {

            // Built as "(1 " plus the singular minute string, unlike the resource text
            // onCreateView shows for the same state.
            String infoText = "(1 " + getResources().getString(R.string.tracking_minute) + ")";

            trackingSection1IntervalText.setText(infoText);

            // Stopping tracking and live tracking here leaves the one-minute label alone, since
            // only stopAlarm rewrites the first interval text.
            if (isTrackingActive()) {
                stopTracking();
            }
            if (isLiveTrackingActive()) {
                stopLiveTracking();
            }

            requestBatteryOptPermissionIfNecessary();

            LocationHelper.stopLocationService(getContext());
            LocationHelper.startLocationService(getContext(), TrackingModel.ALARM_TIME_INTERVAL);

            startAlarm();
        } else {

            String infoText = "(" + trackingConfiguration.getTrackingTimeSelectedInterval(getContext()) / 60 + " " + getResources().getString(R.string.tracking_minutes) + ")";

            trackingSection1IntervalText.setText(infoText);

            stopAlarm();

            LocationHelper.stopLocationService(getContext());
            LocationHelper.startLocationService(getContext());

        }
    }

    /**
     * The int interval widens to long, so the extra is stored as a long. Nothing starts while the
     * fragment is detached and getActivity() is null.
     */
    private void startAlarmService(long interval) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, AlarmTrackingService.class);
            intent.putExtra(AlarmTrackingService.EXTRA_TRACKING_INTERVAL, interval);
            activity.startService(intent);
        }
    }

    private void stopAlarmService() {
        // Skips the stop when the fragment is detached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ServiceHelper.stopService(activity, AlarmTrackingService.class);
        }
    }

    /**
     * Callback registered through setListener.
     */
    public interface TrackingFragmentListener {


        /**
         * Called when the internal link is clicked
         */
        void onDrWalterInternalLinkClick();
    }


}
