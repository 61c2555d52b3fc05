/*
 * Supplies the six onboarding pages to a pager, building a new fragment each time a position is
 * asked for. Positions 0 to 4 each map to their own page, and every other position falls to the
 * tracking page, which in practice is position 5.
 */
package de.i42.notfallapp2.onboarding.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.i42.notfallapp2.onboarding.fragment.ChatFragment;
import de.i42.notfallapp2.onboarding.fragment.CountryInfoFragment;
import de.i42.notfallapp2.onboarding.fragment.DocumentsFragment;
import de.i42.notfallapp2.onboarding.fragment.EmergencyFragment;
import de.i42.notfallapp2.onboarding.fragment.LocationFragment;
import de.i42.notfallapp2.onboarding.fragment.TrackingOnBoardingFragment;

/**
 * The onboarding pages in the order they are shown.
 */
public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    public OnboardingPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the page on screen is moved to the resumed state, and the
        // neighbouring pages the pager keeps stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new EmergencyFragment();
            case 1: return new LocationFragment();
            case 2: return new CountryInfoFragment();
            case 3: return new DocumentsFragment();
            case 4: return new ChatFragment();
            // Catches position 5 and any position outside 0 to 4, so an out-of-range request still
            // gets the tracking page.
            default: return new TrackingOnBoardingFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the switch above: raising it without a new case would show the tracking page
        // again at each extra position.
        return 6;
    }
}
