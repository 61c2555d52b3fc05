/*
 * Tests the consulting screens against Backend. The consulting list is shown as AppActivity's
 * start screen, and its video-chat row follows the link setting and the appointment state. Rows
 * recycled as convertView must show the chat row's own state. The appointment form posts the
 * chosen day and time, or shows a missing-data alert, and opens the confirmation. setUp gives each
 * test a fresh insurance number and a video-chat link, and resetStartScreen undoes the start
 * screen chosen by openConsulting.
 */
package de.i42.notfallapp2.consulting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;


import backend.Backend;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.AppActivity;
import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.videochat.api.AppointmentState;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsultingTest {

    private Context context;
    private Config config;

    /**
     * One Backend serves all tests of the class, so their appointments share one map.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * A KVNr built from nanoTime keeps each test's appointment key distinct in the shared
     * appointment map. The state starts as not registered, and the video-chat link points at
     * Backend.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        config = DefaultConfig.getInstance(context);
        User user = User.getInstance(context);
        user.setFirstname("Erika");
        user.setLastname("Muster");
        user.setBirthday("1980-02-03");
        user.setEKVNr("K" + System.nanoTime());
        config.setVideoAppointmentState(AppointmentState.STATE_NOT_REGISTERED.getStateValue());
        Preferences.set(config.getPrefBackendVideoChatApiKey(), Backend.baseUrl() + "/videochat", context);
    }

    /**
     * Opens a PopupActivity hosting the given fragment class.
     */
    static PopupActivity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class)
                .putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, fragment.getName());
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    /**
     * Polls every 20 ms, idling the main looper so callbacks posted from network threads run, and
     * fails after 10 s. MessageListFragmentTest uses it as well.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * openConsulting sets the start screen index to 2, and this puts it back to 0 after each test.
     */
    @After
    public void resetStartScreen() {
        config.setStartScreenIndex(0);
    }

    /** The home, opened at consulting as the start screen chosen in the settings. */
    private AppActivity openConsulting() {
        config.setStartScreenIndex(2);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Group 0, child 0 is the video-chat row, built without a view to reuse.
     */
    private View videoChatRow(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.consultant_list);
        return list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
    }

    @Test
    public void listShowsItsSectionsAndHidesTheVideoChatRowWithoutLink() {
        // An empty link is what hides the video-chat row.
        Preferences.set(config.getPrefBackendVideoChatApiKey(), "", context);
        AppActivity activity = openConsulting();
        ExpandableListView list = activity.findViewById(R.id.consultant_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // Two sections, the second titled with consultant_section_assistance.
        assertEquals(2, adapter.getGroupCount());
        TextView title = adapter.getGroupView(1, true, null, list).findViewById(R.id.section_view_title);
        assertEquals(context.getString(R.string.consultant_section_assistance), title.getText().toString());
        assertEquals(View.GONE, videoChatRow(activity).findViewById(R.id.constraint_layout).getVisibility());
        // Group 0, child 1 is the chat row.
        View chatRow = adapter.getChildView(0, 1, false, null, list);
        assertEquals(View.VISIBLE, chatRow.findViewById(R.id.constraint_layout).getVisibility());
    }

    @Test
    public void theHiddenVideoChatRowRecycledForTheChatShowsTheChat() {
        Preferences.set(config.getPrefBackendVideoChatApiKey(), "", context);
        AppActivity activity = openConsulting();
        ExpandableListView list = activity.findViewById(R.id.consultant_list);

        // The hidden video-chat row is passed as convertView, so the adapter has to set the reused
        // layout visible again.
        View chatRow = list.getExpandableListAdapter().getChildView(0, 1, false, videoChatRow(activity), list);
        assertEquals(View.VISIBLE, chatRow.findViewById(R.id.constraint_layout).getVisibility());
    }

    @Test
    public void arrangingWithDayAndTimeCreatesTheAppointmentAndShowsTheConfirmation() throws Exception {
        PopupActivity activity = open(ArrangeAppointmentFragment.class);
        ((Spinner) activity.findViewById(R.id.appointment_day)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.appointment_time)).setSelection(0);
        // Day position 1 and time position 0 are expected to arrive on Backend as CBD "1" and CBT
        // "8".
        activity.findViewById(R.id.arrange_appointment_button).performClick();

        final String kvnr = User.getInstance(context).getEKVNr();
        // Polls until the request is stored and the form has closed itself.
        waitFor(() -> Backend.appointments.containsKey(kvnr) && activity.isFinishing());
        assertEquals("1", Backend.appointments.get(kvnr).get("CBD"));
        assertEquals("8", Backend.appointments.get(kvnr).get("CBT"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArrangeAppointmentConfirmationFragment.class.getName(), next.getStringExtra(PopupActivity.EXTRA_FRAGMENT_NAME));
        // The confirmation is opened with the pending state in EXTRAS_STATE.
        assertEquals(AppointmentState.STATE_PENDING.getStateValue(), next.getIntExtra(ArrangeAppointmentConfirmationFragment.EXTRAS_STATE, 0));
        // Opening the recorded intent must show the confirmed button.
        PopupActivity confirmation = Robolectric.buildActivity(PopupActivity.class, next).setup().get();
        assertTrue(confirmation.findViewById(R.id.appointment_request_confirmed_button).isShown());
    }

    @Test
    public void arrangingWithoutDayShowsTheMissingDataAlert() {
        PopupActivity activity = open(ArrangeAppointmentFragment.class);
        ((Spinner) activity.findViewById(R.id.appointment_time)).setSelection(0);
        // Only a time is chosen, so the missing-data alert must appear and no appointment may be
        // stored.
        activity.findViewById(R.id.arrange_appointment_button).performClick();

        assertEquals(context.getString(R.string.make_appointment_missing_data_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(Backend.appointments.containsKey(User.getInstance(context).getEKVNr()));
    }

    @Test
    public void theStatusRequestStoresTheStateAndTheVideoChatRowShowsItDisabled() throws Exception {
        // A stored appointment with STATE 1. The status request made when the list opens is
        // expected to store it as STATE_PENDING.
        Backend.appointments.put(User.getInstance(context).getEKVNr(), Backend.obj("STATE", 1, "DATE", "1797580800"));
        AppActivity activity = openConsulting();

        waitFor(() -> config.getVideoAppointmentState() == AppointmentState.STATE_PENDING.getStateValue());
        TextView button = videoChatRow(activity).findViewById(R.id.action_button);
        // A pending appointment shows the row's button disabled, with the pending title.
        assertFalse(button.isEnabled());
        assertEquals(context.getString(R.string.consultant_video_chat_button_title_pending), button.getText().toString());
    }

    @Test
    public void theDisabledVideoChatRowRecycledForTheChatShowsItsButtonEnabled() throws Exception {
        Backend.appointments.put(User.getInstance(context).getEKVNr(), Backend.obj("STATE", 1, "DATE", "1797580800"));
        AppActivity activity = openConsulting();
        waitFor(() -> config.getVideoAppointmentState() == AppointmentState.STATE_PENDING.getStateValue());
        ExpandableListView list = activity.findViewById(R.id.consultant_list);

        // Reusing the disabled video-chat row for the chat must enable its button again.
        View chatRow = list.getExpandableListAdapter().getChildView(0, 1, false, videoChatRow(activity), list);
        assertTrue(chatRow.findViewById(R.id.action_button).isEnabled());
    }
}
