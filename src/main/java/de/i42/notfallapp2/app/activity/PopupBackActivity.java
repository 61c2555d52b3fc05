package de.i42.notfallapp2.app.activity;

import android.view.View;

import de.i42.notfallapp2.R;

/**
 * use this if you want to offer a back button to fragments in the PopupActivity
 */

public class PopupBackActivity extends PopupActivity {

    @Override
    public void onCloseButtonClick(final View view) {
        super.onCloseButtonClick(view);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_popup_back;
    }

}
