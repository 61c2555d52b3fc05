package de.i42.notfallapp2.app.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.onboarding.adapter.OnboardingPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

/**
 * base pager activity
 */

public class PagerActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    private AppButton pagerButton;
    private OnboardingPagerAdapter pagerAdapter;

    /**
     * activity lifecycle
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        pagerButton = findViewById(R.id.pager_button);
        pagerButton.setOnClickListener(this);

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        //indicator
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
    }

    /**
     * change button label
     *
     * @param position position
     */
    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so the last page is getCount() - 1. With 4 pages, position 3
        // shows the exit label and positions 0 to 2 show skip.
        if (position+1 == pagerAdapter.getCount()) {
            pagerButton.setText(R.string.onboarding_exit);
        } else {
            pagerButton.setText(R.string.onboarding_skip);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //not used
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //not used
    }

    /**
     * back press
     */
    @Override
    public void onBackPressed() {
        // Back steps one page toward the first; only on page 0 does back leave the activity.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * set onBoarding state to true and leave activity
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Skip and exit both mark onboarding as done by storing "1" under the onboarding key, then
        // return WORKFLOW_RESULT_CODE to the caller.
        Preferences.set(DefaultConfig.getInstance(this).getPrefOnBoardingKey(), "1", this);
        setResult(WorkflowActivity.WORKFLOW_RESULT_CODE);
        finish();
    }
}
