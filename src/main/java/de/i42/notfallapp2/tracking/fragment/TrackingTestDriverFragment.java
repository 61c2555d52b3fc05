/*
 * Offers three debug buttons that start or cancel the tracking alarm and send one ping to the
 * configured tracking URL. onCreateView registers this fragment as the listener on every button,
 * and onClick dispatches by comparing the clicked view to the stored button references.
 */
package de.i42.notfallapp2.tracking.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.sync.PingerHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.tracking.alarm.TrackingAlarmScheduler;

public class TrackingTestDriverFragment extends BaseFragment implements View.OnClickListener
{
    Button startButton;

    Button stopButton;

    Button pingButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout fragmentTrackingTestDriverFragment = (RelativeLayout) inflater.inflate(R.layout.fragment_tracking_test_driver, container, false);

        startButton = fragmentTrackingTestDriverFragment.findViewById(R.id.tracking_test_driver_start_button);
        stopButton = fragmentTrackingTestDriverFragment.findViewById(R.id.tracking_test_driver_stop_button);
        pingButton = fragmentTrackingTestDriverFragment.findViewById(R.id.tracking_test_driver_ping_button);

        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pingButton.setOnClickListener(this);

        return fragmentTrackingTestDriverFragment;
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch compares against the button fields; a view other than the three buttons does
        // nothing.
        if(v.equals(startButton))
        {
            onTrackingStart();
        }
        else if(v.equals(stopButton))
        {
            onTrackingStop();
        }
        else if(v.equals(pingButton))
        {
            onPing();
        }
    }

    /* private */


    private void onTrackingStart()
    {
        // Schedules the next alarm with 60 * 1000 = 60,000, written as a long literal.
        getScheduler().scheduleNextAlarm(getContext(), 60 * 1000L);
    }

    private void onTrackingStop()
    {
        // The fragment keeps no scheduler; start and stop each build their own through
        // getScheduler.
        getScheduler().cancelAlarm(getContext());
    }

    private void onPing()
    {
        // The ping runs on AsyncTask's shared background executor, keeping the network call off
        // the UI thread; the config and URL are also read on that thread.
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                DefaultConfig config = DefaultConfig.getInstance(getContext());
                PingerHelper.ping(getContext(), config.getTrackingUrl());
            }
        });
    }

    private TrackingAlarmScheduler getScheduler()
    {
        // Returns a new scheduler on each call, so nothing is cached between clicks.
        return new TrackingAlarmScheduler();
    }

    @Override
    public String getTitle(Context context)
    {
        // A fixed title, not taken from string resources.
        return "Tracking";
    }

    @Override
    public BaseFragment.HeaderDecorator getHeader(Context context)
    {
        return new TextHeaderDecorator(getTitle(context));
    }
}
