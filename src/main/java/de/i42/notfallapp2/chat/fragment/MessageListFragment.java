/*
 * onCreateView sets up the list and starts a chain of calls. Login comes first, then onLoginFinish
 * calls join, and onJoinFinish stores the session token, user id and chat id and loads the first
 * page. The send button and every successful send use those stored values, and each load replaces
 * the adapter's contents with the page and scrolls to its end. All four failure callbacks end in
 * the same error dialog. Loaded messages and errors are dropped when the fragment no longer has an
 * activity.
 */
package de.i42.notfallapp2.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.chat.adapter.MessageListAdapter;
import de.i42.notfallapp2.chat.api.ChatApi;
import de.i42.notfallapp2.chat.model.Message;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.view.AppEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The medical chat: logs in with the stored user, joins its chat, shows the messages and sends
 * typed text. ChatApi answers on a pool thread, so results are shown on the UI thread.
 */
public class MessageListFragment extends BaseFragment implements View.OnClickListener, ChatApi.OnLoginListener,
        ChatApi.OnJoinListener, ChatApi.OnSendListener, ChatApi.OnLoadMessagesListener {

    /**
     * Only page 1 is ever requested, so the list shows at most the newest 50 messages.
     */
    private static final int PAGE_SIZE = 50;

    private MessageListAdapter adapter;
    private RecyclerView recyclerView;
    private AppEditText input;
    /**
     * Null until onJoinFinish, which sets userId and chatId at the same time.
     */
    private String sessionToken;
    private int userId;
    private int chatId;

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.consultant_chat_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        input = view.findViewById(R.id.chat_input);
        view.findViewById(R.id.chat_send_button).setOnClickListener(this);

        adapter = new MessageListAdapter(getContext(), new ArrayList<Message>());
        recyclerView = view.findViewById(R.id.chat_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the newest messages at the bottom when the list is shorter
        // than the screen.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Context context = getContext();
        User user = User.getInstance(context);
        // Runs on every new view, so a recreated view logs in and joins again.
        ChatApi.login(this, context, new ChatApi.UserLogin(DefaultConfig.getInstance(context).getDeviceId(), user.getFirstname(), user.getLastname(),
                user.getEKVNr(), user.getBirthday(), user.getEMail(), user.getPhone(), user.getInsuranceGroup()));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so text made only of spaces counts as empty.
        String text = input.getText().toString().trim();
        // Nothing is sent before the chat is joined or without text.
        if (sessionToken == null || text.isEmpty())
            return;
        // Cleared at once, before the outcome of the send is known.
        input.setText("");
        ChatApi.send(this, getContext(), sessionToken, chatId, userId, text);
    }

    /**
     * The user id from login is not kept here; the ids used later come from onJoinFinish.
     */
    @Override
    public void onLoginFinish(String apiToken, int userId, int chatId) {
        // chatId is 0 while the user has no chat; joining then opens one.
        ChatApi.join(this, getContext(), apiToken, chatId);
    }

    @Override
    public void onJoinFinish(String sessionToken, int userId, int chatId) {
        this.sessionToken = sessionToken;
        this.userId = userId;
        this.chatId = chatId;
        // Asks for page 1 with PAGE_SIZE messages; the reply arrives in onLoadMessagesFinish.
        ChatApi.loadMessages(this, getContext(), sessionToken, chatId, PAGE_SIZE, 1);
    }

    @Override
    public void onSendFinish() {
        // After a send the first page is loaded again rather than the message being appended, so
        // the list shows what the server holds.
        ChatApi.loadMessages(this, getContext(), sessionToken, chatId, PAGE_SIZE, 1);
    }

    @Override
    public void onLoadMessagesFinish(final List<Message> messages) {
        // The answer may come after the fragment has left its activity, and then there is nothing
        // to show it in.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page replaces the list; it is not merged with earlier messages.
                adapter.clear();
                adapter.addAll(messages);
                adapter.notifyDataSetChanged();
                // Scrolls to the last, newest message; with 50 messages that is position 49.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void onLoginFail(Exception e) {
        showError();
    }

    @Override
    public void onJoinFail(Exception e) {
        showError();
    }

    @Override
    public void onSendFail(Exception e) {
        showError();
    }

    @Override
    public void onLoadMessagesFail(Exception e) {
        showError();
    }

    /**
     * Used by all four failure callbacks; like the message list, the dialog is shown on the UI
     * thread and skipped when there is no activity.
     */
    private void showError() {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.alert(getString(R.string.chat_error_title), getString(R.string.chat_error_text), getActivity());
            }
        });
    }
}
