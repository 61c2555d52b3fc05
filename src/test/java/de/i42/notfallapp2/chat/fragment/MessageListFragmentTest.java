/*
 * Tests the chat screen shown in PopupActivity through MessageListFragment. Opening it logs in
 * with the device's user and creates that user's chat on Backend. A second login as "consultant"
 * posts an answer into that chat through ChatApi. The device user then sends "Hallo" through the
 * input field, and the test checks both the stored message and the two list rows. Backend runs
 * once for the whole class.
 */
package de.i42.notfallapp2.chat.fragment;

import static de.i42.notfallapp2.consulting.fragment.ConsultingTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;
import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.chat.api.ChatApi;
import de.i42.notfallapp2.core.utils.DefaultConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void aSentMessageIsOnTheBackendAndListedWithTheConsultantsAsReceived() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PopupActivity.class)
                .putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, MessageListFragment.class.getName());
        // PopupActivity shows the fragment whose class name is given in EXTRA_FRAGMENT_NAME.
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();

        // the screen logged in with the device's user and joined its chat
        String uuid = DefaultConfig.getInstance(context).getDeviceId();
        // The chat is stored under the device user's id, so the test waits for both the user and a
        // message list under that id.
        waitFor(() -> Backend.chatUsers.containsKey(uuid) && Backend.chatMessages.containsKey((Long) Backend.chatUsers.get(uuid).get("id")));
        final long chatId = (Long) Backend.chatUsers.get(uuid).get("id");

        // the consultant answers in that chat
        final AtomicBoolean sent = new AtomicBoolean();
        // The consultant logs in separately and sends into the device user's chat, using the
        // consultant's own token and user id. Failures are ignored, so the wait below times out
        // instead.
        ChatApi.login(new ChatApi.OnLoginListener() {
            public void onLoginFinish(String apiToken, int userId, int ignored) {
                ChatApi.send(new ChatApi.OnSendListener() {
                    public void onSendFinish() { sent.set(true); }
                    public void onSendFail(Exception e) { }
                }, context, apiToken, (int) chatId, userId, "Wie kann ich helfen?");
            }
            public void onLoginFail(Exception e) { }
        }, context, new ChatApi.UserLogin("consultant", "", "", "", "", "", "", ""));
        // The consultant's message must be stored before the device user sends, so it is the first
        // of the two.
        waitFor(sent::get);

        ((EditText) activity.findViewById(R.id.chat_input)).setText("Hallo");
        activity.findViewById(R.id.chat_send_button).performClick();

        RecyclerView list = activity.findViewById(R.id.chat_message_list);
        // Two rows: the consultant's answer and the sent message.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<Map<String, Object>> messages = Backend.chatMessages.get(chatId);
        assertEquals("Hallo", messages.get(1).get("text"));
        // The sender of the second message has the chat's id, i.e. the device user.
        assertEquals(chatId, Backend.map(messages.get(1).get("user")).get("id"));
        // received with the day header, then sent without it
        assertEquals(4, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
    }
}
