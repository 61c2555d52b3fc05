/*
 * Robolectric tests of the first-run flow and its screens. EntryPointActivity starts
 * WorkflowActivity, which starts each step for a result; the helpers stand in for the system:
 * launch builds both, step builds the activity the workflow asked for, and handOn gives the
 * finished step's result back. One test runs the whole way to the home, and others check resuming
 * after a relaunch, the registration alerts, the info popup across a rotation, denying the terms
 * and the start of the location service. await and awaitAlert are package-wide and are also used
 * by HomeTest.
 */
package de.i42.notfallapp2.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import backend.Backend;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.fragment.RegistrationInfoFragment;
import de.i42.notfallapp2.location.model.provider.SharedPreferenceLocationProvider;
import de.i42.notfallapp2.location.service.LocationService;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    private Context app;
    /**
     * The shadow of the current workflow activity; launch replaces it, so a relaunch is seen
     * through a new workflow.
     */
    private ShadowActivity flow;
    /**
     * The intent of the last step started, kept so handOn can return the result for that same
     * request.
     */
    private Intent stepIntent;

    @Before
    public void setUp() throws Exception {
        // Preferences keeps the SharedPreferences of an earlier test's application
        ReflectionHelpers.setStaticField(Preferences.class, "preferences", null);
        app = RuntimeEnvironment.getApplication();
        // Each test gets a freshly started backend, which tearDown stops.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Starts the launcher and the workflow it opens. */
    private void launch() {
        Activity entry = Robolectric.buildActivity(EntryPointActivity.class).setup().get();
        // The workflow is built from the intent the entry activity started.
        flow = shadowOf(Robolectric.buildActivity(WorkflowActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get());
    }

    /** Starts the step the workflow asked for, as the system would. */
    private <T extends Activity> T step(Class<T> expected) {
        // This takes the next intent started for a result; if the workflow started none, reading
        // its intent fails here.
        stepIntent = flow.getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), stepIntent.getComponent().getClassName());
        // Building from the workflow's intent passes its extras on to the step.
        return Robolectric.buildActivity(expected, stepIntent).setup().get();
    }

    /** Hands the finished step's result back to the workflow. */
    private void handOn(Activity finished) {
        // A step must have finished before its result is handed on.
        assertTrue(finished.isFinishing());
        // Passing the same intent lets the workflow match the result to its request.
        flow.receiveResult(stepIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Tries up to 300 times, 20 ms apart (about 6 s), and idles the main looper each time so that
     * callbacks posted by background requests run; if the condition never holds, the final
     * assertion fails.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Succeeds once the latest alert dialog carries the title of the given string resource;
     * String.valueOf also copes with a null title.
     */
    static void awaitAlert(Activity activity, int titleResourceId) throws InterruptedException {
        String title = activity.getString(titleResourceId);
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
    }

    /**
     * Fills in the two fields and clicks the button, as a user would.
     */
    private void enter(RegistrationActivity registration, String user, String password) {
        ((EditText) registration.findViewById(R.id.registration_form_username)).setText(user);
        ((EditText) registration.findViewById(R.id.registration_form_password)).setText(password);
        registration.findViewById(R.id.registration_button).performClick();
    }

    @Test
    public void introductionRunsFromTheLauncherToTheHome() throws Exception {
        launch();
        TermsOfUseActivity terms = step(TermsOfUseActivity.class);
        terms.findViewById(R.id.terms_of_use_accept_button).performClick();
        handOn(terms);

        PagerActivity pager = step(PagerActivity.class);
        pager.findViewById(R.id.pager_button).performClick();
        handOn(pager);

        RegistrationActivity registration = step(RegistrationActivity.class);
        enter(registration, "anna", "reise2024");
        // The login runs off the main thread, so this waits for its answer to finish the screen.
        await(registration::isFinishing);
        Config config = DefaultConfig.getInstance(app);
        String token = Preferences.get(config.getPrefLoginTokenKey(), "", app);
        assertTrue(Backend.tokens.containsKey(token));
        // The stored user data URL is the backend's base URL followed by the client path.
        assertEquals(Backend.baseUrl() + "/clients/demo", Preferences.get(config.getPrefLoginUserDataUrlKey(), "", app));
        // The login also stores a PIN code and the user's profile.
        assertEquals("4711", Preferences.get(config.getPrefPinCodeKey(), "", app));
        assertEquals("Muster", User.getInstance(app).getLastname());
        handOn(registration);

        PermissionActivity permissions = step(PermissionActivity.class);
        permissions.findViewById(R.id.permissions_lets_go_button).performClick();
        handOn(permissions);

        // After the last step the workflow starts the home with a plain intent, not for a result.
        Intent home = flow.getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), home.getComponent().getClassName());
        // The first-run flag is still set until the home has been created.
        assertTrue(config.isFirstRun());
        // the location service's first fix, which the home's first section (My position) shows
        new SharedPreferenceLocationProvider().addLocation(app, 48.137, 11.575, System.currentTimeMillis());
        // Creating the home clears the first-run flag.
        Robolectric.buildActivity(AppActivity.class, home).setup();
        assertFalse(config.isFirstRun());
    }

    @Test
    public void relaunchContinuesAtTheSavedStep() {
        launch();
        TermsOfUseActivity terms = step(TermsOfUseActivity.class);
        terms.findViewById(R.id.terms_of_use_accept_button).performClick();
        handOn(terms);
        // The workflow has now moved past the terms.
        step(PagerActivity.class);

        // A second launch builds a new workflow, which continues at the pager, so the reached step
        // is kept across launches.
        launch();
        step(PagerActivity.class);
    }

    @Test
    public void registrationAlertsEmptyFieldsWrongPasswordAndServerError() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // A username of a single space counts as empty, just as an empty password does.
        enter(registration, " ", "");
        awaitAlert(registration, R.string.login_empty_user_pass_error_title);

        enter(registration, "anna", "wrong");
        // A wrong password gets the unauthorized alert.
        awaitAlert(registration, R.string.login_unauthorized_error_title);

        // a connection lost while authenticating
        registration.onAuthenticationFail(new IOException("connection reset"));
        awaitAlert(registration, R.string.login_unknown_error_title);

        // the server answers 503 while the stand-in is down
        Backend.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", Backend.port()), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            enter(registration, "anna", "reise2024");
            awaitAlert(registration, R.string.login_server_side_error_title);
        } finally {
            // Stopped in finally so the port is freed even when the alert never comes.
            down.stop(0);
        }
        // Every failed attempt leaves the registration screen open.
        assertFalse(registration.isFinishing());
    }

    @Test
    public void registrationInfoPopupShowsItsPageOnceAlsoAfterRotation() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.registration_info_button).performClick();
        // The popup is built from the intent the registration screen started.
        ActivityController<PopupActivity> popup = Robolectric.buildActivity(PopupActivity.class, shadowOf(registration).getNextStartedActivity()).setup();
        assertTrue(popup.get().getSupportFragmentManager().getFragments().get(0) instanceof RegistrationInfoFragment);

        // recreate stands in for a rotation, in which fragments are restored from saved state.
        popup.recreate();
        // Only one fragment exists after the rotation, so the page is not added a second time.
        assertEquals(1, popup.get().getSupportFragmentManager().getFragments().size());
        assertTrue(popup.get().getSupportFragmentManager().getFragments().get(0) instanceof RegistrationInfoFragment);
    }

    @Test
    public void termsDenyShowsItsDialogAndStays() {
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        terms.findViewById(R.id.terms_of_use_deny_button).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Denying shows the deny dialog, leaves the screen open and sets no result, so the result
        // stays RESULT_CANCELED.
        assertEquals(terms.getString(R.string.terms_of_use_deny_dialog_title), shadowOf(dialog).getTitle());
        assertFalse(terms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
    }

    @Test
    public void permissionsStartTheLocationServiceOnceLocationIsGranted() {
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permissions.findViewById(R.id.switch_location).performClick();
        // Before the permission is granted, no service is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is handed in with request code 1 and a granted ACCESS_FINE_LOCATION.
        permissions.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Once location is granted, LocationService is started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
    }
}
