package de.i42.notfallapp2.app.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import de.i42.notfallapp2.R;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Pages through details with a circle indicator. Subclasses name their layout, which holds the
 * pager and the indicator, and fill the pager in setup(), called at the end of onCreate.
 */
public abstract class DetailBaseActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected CircleIndicator circleIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResource());
        viewPager = findViewById(R.id.detail_view_pager);
        circleIndicator = findViewById(R.id.detail_circle_indicator);
        setup();
    }

    protected abstract int getContentViewResource();

    protected abstract void setup();

    /**
     * Called once the pager has its adapter; a single page shows no indicator.
     */
    protected void initializeCircleIndicator(List<?> items) {
        circleIndicator.setViewPager(viewPager);
        circleIndicator.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
