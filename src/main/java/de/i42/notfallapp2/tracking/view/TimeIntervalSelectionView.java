/*
 * A compound row view that inflates a layout with a title, a subtitle and a check image, and shows
 * the check image only while its checked flag is true. Constructors that receive an attribute set
 * apply optional title, subtitle and checked values from XML styled attributes after inflation.
 * The interval integer is stored alongside for callers and has no effect on what is drawn.
 */
package de.i42.notfallapp2.tracking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.view.AppTextView;

public class TimeIntervalSelectionView extends LinearLayout {
	/**
	 * Defaults to 0 and is only read back through getTimeInteval.
	 */
	private int timeInteval;
	private View rootView;
	private AppTextView titleView;
	private AppTextView subtitleView;
	private ImageView checkImageView;
	/**
	 * Set to false in init; updateCheckImageView reads it to choose the image visibility.
	 */
	private Boolean checked;
	
	public TimeIntervalSelectionView(Context context) {
		super(context);
		// This path never calls updateCheckImageView, so the check image keeps the visibility set
		// in the layout file.
		init(context);
	}
	
	public TimeIntervalSelectionView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context, attributeSet);
	}
	
	public TimeIntervalSelectionView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		init(context, attributeSet);
	}
	
	private void init(Context context) {
		rootView = inflate(context, R.layout.time_interval_selection_view_2, this);
		titleView = rootView.findViewById(R.id.time_interval_view_title);
		subtitleView = rootView.findViewById(R.id.time_interval_view_subtitle);
		checkImageView = rootView.findViewById(R.id.time_interval_view_check_image);
		checked=false;
		timeInteval=0;
	} 
	
	private void init(Context context, AttributeSet attributeSet) {
		// Inflation must come first so titleView and subtitleView exist before XML attribute
		// values are written into them.
		init(context);
		TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.TimeIntervalSelectionView, 0, 0);
		if(a.hasValue(R.styleable.TimeIntervalSelectionView_titleText)) {
			titleView.setText(a.getString(R.styleable.TimeIntervalSelectionView_titleText));
		}
		if(a.hasValue(R.styleable.TimeIntervalSelectionView_subtitleText)) {
			subtitleView.setText(a.getString(R.styleable.TimeIntervalSelectionView_subtitleText));
		}
		if(a.hasValue(R.styleable.TimeIntervalSelectionView_isChecked)) {
			checked = a.getBoolean(R.styleable.TimeIntervalSelectionView_isChecked, false);
		}
		// Returns the TypedArray to the framework; it must not be read after this call.
		a.recycle();
		// If isChecked was absent, checked is still false from init and the image is hidden.
		updateCheckImageView();
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}
	
	public void setSubtitleVisibility(int visibility) {
		subtitleView.setVisibility(visibility);
	}

	public Boolean isChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
		updateCheckImageView();
	}
	
	public int getTimeInteval() {
		return timeInteval;
	}

	public void setTimeInteval(int TimeInteval) {
		this.timeInteval = TimeInteval;
	}

	private void updateCheckImageView() {
		// GONE rather than INVISIBLE drops the image from layout, so an unchecked row reserves no
		// space for it.
		if(checked == false)
			checkImageView.setVisibility(View.GONE);
		else
			checkImageView.setVisibility(View.VISIBLE);
	}
}
