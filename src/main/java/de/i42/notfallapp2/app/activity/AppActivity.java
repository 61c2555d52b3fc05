/*
 * Builds the home screen in onCreate. It marks the first run done, loads the section list, makes
 * one equal-width button per section whose click calls showSection with its index, and then shows
 * the configured start section. showSection and showFragment keep currentFragment in step with the
 * fragment container, and onBackPressed uses it to let a fragment take back navigation. The more
 * popup's rows call back into the MorePopupListener methods here. Logout goes to the backend
 * first, then clears the stored login data and starts the registration workflow.
 */
package de.i42.notfallapp2.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.application.BaseApplication;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.consulting.fragment.ConsultingFragment;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.model.StartScreen;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.core.utils.more.MoreItem;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.documents.fragment.CategoryListFragment;
import de.i42.notfallapp2.fragment.MyPositionFragment;
import de.i42.notfallapp2.fragment.SettingsFragment;
import de.i42.notfallapp2.fragment.WebviewFragment;
import de.i42.notfallapp2.login.LogoutPostRequest;
import de.i42.notfallapp2.login.logoutResponse;
import de.i42.notfallapp2.more.MorePopupDataSource;
import de.i42.notfallapp2.more.MorePopupListener;
import de.i42.notfallapp2.tracking.fragment.TrackingFragment;
import de.i42.notfallapp2.tracking.model.DefaultTrackingConfiguration;

import java.util.List;

/**
 * The home screen: a header, the current section's fragment and a bar with the main sections
 * listed in res/raw/start_screens.json. It opens at the start screen chosen in the settings; the
 * "more" button opens settings, the about and imprint pages and logout.
 */
public class AppActivity extends AppCompatActivity implements MorePopupListener, SettingsFragment.OnPermissionsChangeListener {

    public static final String EXTRAS_IS_USER_AUTHENTICATED = "EXTRAS_IS_USER_AUTHENTICATED";
    /**
     * Workflow id for the registration workflow started on logout.
     */
    private static final String LOGOUT_WORKFLOW_ID = "logout";

    /**
     * Kept in the raw resource's order: index i matches the i-th button in sectionBar and the
     * index that showSection takes.
     */
    private List<StartScreen> sections;
    private ViewGroup header;
    private LinearLayout sectionBar;
    /**
     * The fragment now shown, or null after a section without a fragment; onBackPressed asks it
     * first.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        Config config = DefaultConfig.getInstance(this);
        // Reaching the home ends the first run.
        config.setFirstRunDone();

        header = findViewById(R.id.app_header);
        sections = StartScreen.loadStartScreenRawResource(this);

        sectionBar = findViewById(R.id.app_section_bar);
        for (int i = 0; i < sections.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            AppButton button = new AppButton(this);
            button.setText(sections.get(i).getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(0, sections.get(i).getIconResourceId(), 0, 0);
            button.setBackgroundResource(R.drawable.section_button_background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSection(index);
                }
            });
            // Width 0 with weight 1 gives every button an equal share of the bar; with four
            // sections, each gets a quarter.
            sectionBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        findViewById(R.id.app_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopup();
            }
        });

        // The stored index must lie within sections, because showSection calls sections.get(index)
        // with it.
        showSection(config.getStartScreenIndex());
    }

    private void showMorePopup() {
        // A new Dialog is built on every open, with one row per item from the data source.
        final Dialog dialog = new Dialog(this);
        LinearLayout list = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_more, null);
        for (final MoreItem item : new MorePopupDataSource().getItems(this)) {
            // Inflated against the list so the row gets its layout params, but not attached yet;
            // it is added at the end of the loop body.
            View row = getLayoutInflater().inflate(R.layout.item_more, list, false);
            ((ImageView) row.findViewById(R.id.more_item_icon)).setImageResource(item.getIconResourceId());
            ((AppTextView) row.findViewById(R.id.more_item_title)).setText(item.getTitle(this));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    item.onClick();
                }
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        dialog.show();
    }

    /**
     * The fragment of a main section.
     */
    protected BaseFragment createSectionFragment(StartScreen section) {
        // Maps a section id to a new fragment. An id with no case gives null, and showSection then
        // clears the content area.
        switch (section.getId()) {
            // One case per section of res/raw/start_screens.json
            case "my_position":
                return new MyPositionFragment();
            case "documents":
                return CategoryListFragment.create();
            case "consulting":
                return ConsultingFragment.create();
            case "tracking":
                return TrackingFragment.create(new DefaultTrackingConfiguration());
            default:
                return null;
        }
    }

    /**
     * Marks only the button at index as selected. It then shows the section's fragment, or, when
     * createSectionFragment gives null, empties the content and writes the section title into the
     * header.
     */
    private void showSection(int index) {
        for (int i = 0; i < sectionBar.getChildCount(); i++) {
            sectionBar.getChildAt(i).setSelected(i == index);
        }
        StartScreen section = sections.get(index);
        BaseFragment fragment = createSectionFragment(section);
        if (fragment == null) {
            // A section whose part is not in the app shows its title only.
            removeCurrentFragment();
            new BaseFragment.TextHeaderDecorator(section.getTitle()).decorate(header);
            return;
        }
        showFragment(fragment);
    }

    /**
     * Shows the fragment in the content area and its header (or its title) above it.
     */
    protected void showFragment(BaseFragment fragment) {
        // Set before the transaction so that back navigation goes to the new fragment.
        currentFragment = fragment;
        // commitNow runs the replace at once, so the fragment is in place before its header is
        // built below.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_fragment_container, fragment)
                .commitNow();

        BaseFragment.HeaderDecorator headerDecorator = fragment.getHeader(this);
        // A fragment without its own header gets a plain text header with its title.
        if (headerDecorator == null) {
            headerDecorator = new BaseFragment.TextHeaderDecorator(fragment.getTitle(this));
        }
        headerDecorator.decorate(header);
    }

    private void removeCurrentFragment() {
        // Looks up whatever the container holds; an empty container is left as it is.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.app_fragment_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        currentFragment = null;
    }

    @Override
    public void onSettingsClick() {
        // The activity passes itself as the listener, so changes to the push switch come back to
        // onPushNotificationPermissionChange.
        showFragment(SettingsFragment.create(getString(R.string.more_popup_settings), this));
    }

    @Override
    public void onAboutAppClick() {
        // The about, about-us and imprint entries each open a web view, taking its title and its
        // URL from string resources.
        showFragment(WebviewFragment.create(getString(R.string.more_popup_about_app), getString(R.string.url_about_app)));
    }

    @Override
    public void onAboutUsClick() {
        showFragment(WebviewFragment.create(getString(R.string.more_popup_about_us), getString(R.string.url_about_us)));
    }

    @Override
    public void onImprintClick() {
        showFragment(WebviewFragment.create(getString(R.string.more_popup_imprint), getString(R.string.url_imprint)));
    }

    /**
     * Ends the session at the backend, then clears the registration and opens the registration
     * workflow, also when the backend cannot be reached.
     */
    @Override
    public void onLogoutClick() {
        Config config = DefaultConfig.getInstance(this);
        // When the user data URL or the token is missing, an empty string is sent in its place.
        LogoutPostRequest request = new LogoutPostRequest(this,
                Preferences.get(config.getPrefLoginUserDataUrlKey(), "", this),
                Preferences.get(config.getPrefLoginTokenKey(), "", this));
        // Both callbacks end in openRegistration, so the user is logged out locally whatever the
        // backend answers.
        new Api().post(request, new logoutResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse apiResponse) {
                openRegistration();
            }

            @Override
            public void onFail(Exception exception) {
                openRegistration();
            }
        }));
    }

    private void openRegistration() {
        // runOnUiThread runs the work directly when already on the UI thread and posts it
        // otherwise, so the callbacks may arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Config config = DefaultConfig.getInstance(AppActivity.this);
                // The token, user data URL, PIN and registration flag are removed before the
                // workflow starts, so registration opens with no stored login.
                Preferences.remove(config.getPrefLoginTokenKey(), AppActivity.this);
                Preferences.remove(config.getPrefLoginUserDataUrlKey(), AppActivity.this);
                Preferences.remove(config.getPrefPinCodeKey(), AppActivity.this);
                Preferences.remove(config.getPrefRegistrationKey(), AppActivity.this);

                // A one-step workflow, registration only, with this activity as its home and reset
                // on finish switched on.
                Intent intent = new WorkflowActivity.Builder()
                        .setActivityClasses(new Class[]{RegistrationActivity.class})
                        .setHomeActivtyClass(AppActivity.class)
                        .setWorkflowID(LOGOUT_WORKFLOW_ID)
                        .setResetOnFinish(true)
                        .build(AppActivity.this);
                intent.putExtra(RegistrationActivity.EXTRAS_LOGGED_OUT, true);
                startActivity(intent);
                // This activity is finished so that back does not return to the logged-out home
                // screen.
                finish();
            }
        });
    }

    /**
     * Stores the switch and hands it to the push backend's settings through the app's push client
     * (bound once the app's process has started).
     */
    @Override
    public void onPushNotificationPermissionChange(boolean checked) {
        DefaultConfig.getInstance(this).setPushNotificationsEnabled(checked);
        // The client is there only once the application has set it; while it is null, only the
        // stored value changes.
        if (BaseApplication.pushNotificaitonClient != null) {
            BaseApplication.pushNotificaitonClient.updateSettings();
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment that asks to handle back gets it; otherwise, or when no fragment is shown,
        // the activity's default back runs.
        if (currentFragment != null && currentFragment.shouldHandleBackNavigation()) {
            currentFragment.handleBackNavigation();
        } else {
            super.onBackPressed();
        }
    }
}
