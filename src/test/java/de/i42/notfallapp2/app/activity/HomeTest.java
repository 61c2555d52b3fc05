/*
 * Robolectric tests of the home screen AppActivity against the in-process Backend. They cover the
 * settings form and its save, the chosen start screen at the next start, the screens behind the
 * entries of the "more" popup, and logout. setUp clears the cached preferences, stores one
 * position fix and starts the backend, and each test builds fresh activities through the helpers,
 * logging in first where a user account is needed.
 */
package de.i42.notfallapp2.app.activity;

import static de.i42.notfallapp2.app.activity.IntroductionTest.await;
import static de.i42.notfallapp2.app.activity.IntroductionTest.awaitAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.fragment.SettingsFragment;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Context app;
    private Config config;

    @Before
    public void setUp() throws Exception {
        // Preferences keeps the SharedPreferences of an earlier test's application
        ReflectionHelpers.setStaticField(Preferences.class, "preferences", null);
        app = RuntimeEnvironment.getApplication();
        // Gives the device id, the start screen index and the login token key that the checks
        // read.
        config = DefaultConfig.getInstance(app);
        // the location service's last fix, which the first section (My position) shows
        new SharedPreferenceLocationProvider().addLocation(app, 48.137, 11.575, System.currentTimeMillis());
        // Started per test and stopped in tearDown, so the backend's maps start out the same for
        // each test.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Registers the seed account "anna" as the registration screen does. */
    private void register() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views and login path
        // work as on a device.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.login(app, "anna", "reise2024");
        // Polls until the login answer has come back and the screen has finished.
        await(registration::isFinishing);
    }

    private AppActivity home() {
        // Each call builds a new activity, which reads the stored settings afresh;
        // theChosenStartScreenOpensAtTheNextStart relies on this for its second start.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private String headerTitle(AppActivity home) {
        // The header's title is its first child.
        return ((TextView) ((ViewGroup) home.findViewById(R.id.app_header)).getChildAt(0)).getText().toString();
    }

    /** Opens the "more" popup and clicks its entry. */
    private void more(AppActivity home, int entry) {
        home.findViewById(R.id.app_more_button).performClick();
        // The latest dialog is the popup the click just opened; below, its entries are the
        // children of the content's first child, by index.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(entry).performClick();
        // Clicking an entry must also close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void settingsShowTheProfileRejectAnInvalidEMailAndSaveToTheBackend() throws Exception {
        // The settings form is filled from the logged-in user's profile, so login comes first.
        register();
        AppActivity home = home();
        // Entry 0 opens the settings.
        more(home, 0);

        EditText email = home.findViewById(R.id.edittext_email);
        assertEquals("Anna", ((EditText) home.findViewById(R.id.edittext_firstname)).getText().toString());
        assertEquals("anna.muster@example.com", email.getText().toString());

        // An address with nothing after "@" is rejected on save, and the form's error text shows
        // the email message.
        email.setText("anna@");
        home.findViewById(R.id.save_button).performClick();
        assertEquals(home.getString(R.string.form_item_error_email),
                ((TextView) home.findViewById(R.id.registration_form_validation_error)).getText().toString());

        email.setText("anna.neu@example.com");
        home.findViewById(R.id.save_button).performClick();
        // The success alert means the backend has confirmed the save.
        awaitAlert(home, R.string.settings_saved_success_title);
        // The backend stores the config under the device id; its JSON text must now hold the new
        // address.
        assertTrue(Backend.json(Backend.configs.get(config.getDeviceId())).contains("anna.neu@example.com"));
    }

    @Test
    public void theChosenStartScreenOpensAtTheNextStart() {
        AppActivity home = home();
        more(home, 0);
        // Running the queued main-thread work lets the settings grid fill before its third cell is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) home.findViewById(R.id.grid_view)).getChildAt(2).performClick();
        // Clicking the cell at index 2 stores start screen index 2.
        assertEquals(2, config.getStartScreenIndex());

        AppActivity next = home();
        // The new activity selects section 2 of its section bar from the stored index, and section
        // 0 is no longer selected.
        assertTrue(((ViewGroup) next.findViewById(R.id.app_section_bar)).getChildAt(2).isSelected());
        assertFalse(((ViewGroup) next.findViewById(R.id.app_section_bar)).getChildAt(0).isSelected());
    }

    @Test
    public void eachMoreEntryOpensItsScreen() {
        AppActivity home = home();
        more(home, 0);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.app_fragment_container) instanceof SettingsFragment);
        assertEquals(home.getString(R.string.more_popup_settings), headerTitle(home));

        // Each row holds the popup entry index, the header title resource and the URL resource its
        // web view must load.
        int[][] pages = {
                {1, R.string.more_popup_about_app, R.string.url_about_app},
                {2, R.string.more_popup_about_us, R.string.url_about_us},
                {3, R.string.more_popup_imprint, R.string.url_imprint}};
        for (int[] page : pages) {
            more(home, page[0]);
            assertEquals(home.getString(page[1]), headerTitle(home));
            WebView webView = home.findViewById(R.id.web_view);
            // The shadow records the URL last loaded into the web view, which proves the page was
            // opened with that address.
            assertEquals(home.getString(page[2]), shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void logoutEndsTheTokenAtTheBackendAndReturnsToRegistration() throws Exception {
        register();
        // The login token stored in preferences is the one the backend has issued.
        String token = Preferences.get(config.getPrefLoginTokenKey(), "", app);
        assertTrue(Backend.tokens.containsKey(token));

        AppActivity home = home();
        // Entry 4 logs out, and the home finishes once the backend has answered.
        more(home, 4);
        await(home::isFinishing);
        // The backend has ended the token, and the stored token is reset to "".
        assertFalse(Backend.tokens.containsKey(token));
        assertEquals("", Preferences.get(config.getPrefLoginTokenKey(), "", app));

        // After logout the home starts the workflow, which then asks for the registration step for
        // a result.
        Intent workflow = shadowOf(home).getNextStartedActivity();
        WorkflowActivity flow = Robolectric.buildActivity(WorkflowActivity.class, workflow).setup().get();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(flow).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
