/*
 * Tests what FCMTokenService does with a push. A message with a notification part and a noteId
 * shows an alert dialog over the foreground activity. The dialog's positive button starts
 * NoteDetailActivity with that id, and the detail screen then loads and shows the note. A second
 * case first puts the phone in France and stores its countries, then opens a French note. A
 * data-only message must show no dialog at all. ForegroundActivity is an empty AppCompatActivity
 * that only serves as the activity on screen.
 */
package de.i42.notfallapp2.pushnotification;

import static de.i42.notfallapp2.app.application.PushAppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;

import de.i42.notfallapp.pushnotification.service.FCMTokenService;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.application.FlavorApplication;
import de.i42.notfallapp2.app.application.PushAppTestSupport;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.countryinfo.model.db.CountryInfoDatabase;
import de.i42.notfallapp2.countryinfo.repository.CountryRepository;
import de.i42.notfallapp2.countryinfo.activity.NoteDetailActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationOnClickHandlerTest {

    public static class ForegroundActivity extends AppCompatActivity { }

    @After
    public void tearDown() {
        // Stops the app each test started with startApp.
        PushAppTestSupport.stopApp();
    }

    /** FCM hands on a message with a notification part and the note's id. */
    private static void receiveCountryInformationPush(String noteId) {
        Bundle message = new Bundle();
        // The gcm.n keys form the notification part RemoteMessage parses out of the bundle; noteId
        // is an ordinary key that ends up in the data part.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Country information");
        message.putString("gcm.n.body", "New note");
        message.putString("noteId", noteId);
        // setupService creates the service, then onMessageReceived is called directly in place of
        // FCM.
        Robolectric.setupService(FCMTokenService.class).onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void messageWithNoteIdShowsDialogWhoseButtonOpensTheLoadedNote() throws Exception {
        PushAppTestSupport.startApp();
        final AppCompatActivity foreground = Robolectric.buildActivity(ForegroundActivity.class).setup().get();

        receiveCountryInformationPush("11");
        // The dialog may appear only after work off the main thread, so this polls.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Country information", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(foreground).peekNextStartedActivity() != null);
        Intent intent = shadowOf(foreground).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is a serializable list of Integer, so it is compared with a one-element list
        // holding 11, not with the string sent in the push.
        assertEquals(Collections.singletonList(11), intent.getSerializableExtra(NoteDetailActivity.EXTRA_NOTE_IDS));

        // Reuses the intent the dialog started, so the detail screen receives the same note id
        // extra.
        final NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        final TextView title = detail.findViewById(R.id.popup_title);
        // The note is loaded asynchronously; this polls until its title is shown.
        waitFor(() -> "Emergency number 112".equals(title.getText().toString()));
        TextView text = detail.findViewById(R.id.note_detail_text);
        assertTrue(text.getText().toString().contains("Call 112"));
    }

    @Test
    public void messageForANoteOfTheCountryThePhoneIsInOpensThatNote() throws Exception {
        FlavorApplication app = PushAppTestSupport.startApp();
        final AppCompatActivity foreground = Robolectric.buildActivity(ForegroundActivity.class).setup().get();
        // the phone is in France, whose countries the home has stored
        Config config = DefaultConfig.getInstance(app);
        // Sets the country both in the config and through a repository lookup, then waits until
        // the country table has rows, so the push is handled with the French countries stored.
        config.setCountryNamesIso("FR");
        new CountryRepository(app).getCountryByIso(config, "FR");
        waitFor(() -> CountryInfoDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .compileStatement("SELECT COUNT(*) FROM country").simpleQueryForLong() > 0);

        // Same message layout as in the first test; only the note id differs.
        receiveCountryInformationPush("21");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(foreground).peekNextStartedActivity() != null);
        Intent intent = shadowOf(foreground).getNextStartedActivity();
        assertEquals(Collections.singletonList(21), intent.getSerializableExtra(NoteDetailActivity.EXTRA_NOTE_IDS));

        final NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        final TextView title = detail.findViewById(R.id.popup_title);
        waitFor(() -> "SAMU 15".equals(title.getText().toString()));
    }

    @Test
    public void dataOnlyMessageReachesNoListener() throws Exception {
        PushAppTestSupport.startApp();
        Robolectric.buildActivity(ForegroundActivity.class).setup();

        // a message without a notification part: FCM hands on no title and no message
        Bundle message = new Bundle();
        message.putString("noteId", "11");
        Robolectric.setupService(FCMTokenService.class).onMessageReceived(new RemoteMessage(message));
        // Runs whatever the message posted to the main thread before checking that no dialog
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
