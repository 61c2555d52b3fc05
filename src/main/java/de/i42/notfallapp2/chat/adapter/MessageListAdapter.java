/*
 * Binds a list of chat messages to a RecyclerView using four row layouts: sent or received, each
 * with or without a date header. getItemViewType picks the type from message.outgoing and from
 * whether dateGroup is set, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * then casts the holder back by that same type to call bind. Each holder renders the text plus an
 * HH:mm time line styled by getFormattedText, and grouped holders also fill the date header. The
 * adapter works directly on the list passed to its constructor.
 */
package de.i42.notfallapp2.chat.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.chat.model.Message;
import de.i42.notfallapp2.core.view.AppTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {

    /**
     * These values are returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so they must stay distinct.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private static final int VIEW_TYPE_MESSAGE_SENT_GROUPED = 3;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED_GROUPED = 4;
    private Context context;
    private List<Message> messageList;

    public MessageListAdapter(Context context, List<Message> messageList) {
        super();
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_item_sent_message, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_item_received_message, parent, false);
            return new ReceivedMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED_GROUPED) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_grouped_received_message, parent, false);
            return new GroupedReceivedMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_SENT_GROUPED) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_grouped_sent_message, parent, false);
            return new GroupedSentMessageHolder(view);
        }
        // Not reached for types coming from getItemViewType, which only returns the four values
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messageList.get(position);

        // The cast is decided by the view type, not the message; it matches because the holder was
        // created for this same type.
        if (holder.getItemViewType() == VIEW_TYPE_MESSAGE_SENT) {
            ((SentMessageHolder) holder).bind(message);
        } else if (holder.getItemViewType() == VIEW_TYPE_MESSAGE_RECEIVED) {
            ((ReceivedMessageHolder) holder).bind(message);
        } else if (holder.getItemViewType() == VIEW_TYPE_MESSAGE_SENT_GROUPED) {
            ((GroupedSentMessageHolder) holder).bind(message);
        } else if (holder.getItemViewType() == VIEW_TYPE_MESSAGE_RECEIVED_GROUPED) {
            ((GroupedReceivedMessageHolder) holder).bind(message);
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * clear and addAll change the constructor's list in place and do not notify the RecyclerView;
     * callers must call a notify method afterwards for rows to update.
     */
    public void clear() {
        messageList.clear();
    }

    public boolean addAll(List<Message> collection) {
        // Returns List.addAll's result: true if the list changed, false for an empty collection.
        return messageList.addAll(collection);
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messageList.get(position);

        // A non-null dateGroup marks the first message of its day and selects a layout with a date
        // header. For example, an incoming message with dateGroup set gives
        // VIEW_TYPE_MESSAGE_RECEIVED_GROUPED.
        if (message.outgoing) {
            // If the current user is the sender of the message
            if (message.dateGroup == null) {
                return VIEW_TYPE_MESSAGE_SENT;
            } else {
                return VIEW_TYPE_MESSAGE_SENT_GROUPED;
            }
        } else {
            // If some other user sent the message
            if (message.dateGroup == null) {
                return VIEW_TYPE_MESSAGE_RECEIVED;
            } else {
                return VIEW_TYPE_MESSAGE_RECEIVED_GROUPED;
            }
        }
    }

    private class SentMessageHolder extends BaseMessageHolder {

        SentMessageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Show the formatted message.
         *
         * @param message The {@link Message} we want to show
         */
        void bind(Message message) {
            // timestamp is in seconds, so it is multiplied by 1000L to get milliseconds; the long
            // literal makes the product long. HH:mm gives a 24-hour time in the default time zone.
            String formattedTime = new SimpleDateFormat("HH:mm").format(new Date(message.timestamp * 1000L));

            Spanned text = getFormattedText(message.text, formattedTime, Layout.Alignment.ALIGN_NORMAL);
            messageText.setText(text);
        }

    }

    /**
     * Sent row with a date header; its layout must contain an R.id.date view as well as
     * R.id.chat_text.
     */
    private class GroupedSentMessageHolder extends SentMessageHolder {
        AppTextView dateTextView;

        GroupedSentMessageHolder(View itemView) {
            super(itemView);

            dateTextView = itemView.findViewById(R.id.date);
        }

        /**
         * Show the formatted message.
         *
         * @param message The {@link Message} we want to show
         */
        void bind(Message message) {
            // super.bind fills the message and time first; this override only adds the header
            // text.
            super.bind(message);

            dateTextView.setText(message.dateGroup);
        }

    }

    private class ReceivedMessageHolder extends BaseMessageHolder {

        ReceivedMessageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Show the formatted message.
         *
         * @param message The {@link Message} we want to show
         */
        void bind(Message message) {
            String formattedTime = new SimpleDateFormat("HH:mm").format(new Date(message.timestamp * 1000L));

            // ALIGN_OPPOSITE puts the time line on the other side from the sent holder's
            // ALIGN_NORMAL.
            Spanned text = getFormattedText(message.text, formattedTime, Layout.Alignment.ALIGN_OPPOSITE);
            messageText.setText(text);
        }

    }

    /**
     * Received row with a date header; its layout must contain R.id.date as well as
     * R.id.chat_text.
     */
    private class GroupedReceivedMessageHolder extends ReceivedMessageHolder {
        AppTextView dateTextView;

        GroupedReceivedMessageHolder(View itemView) {
            super(itemView);

            dateTextView = itemView.findViewById(R.id.date);
        }

        /**
         * Show the formatted message.
         *
         * @param message The {@link Message} we want to show
         */
        void bind(Message message) {
            super.bind(message);

            dateTextView.setText(message.dateGroup);
        }

    }

    /**
     * Non-static inner class so that getFormattedText can reach the adapter's context for
     * resources. Every row layout must provide R.id.chat_text for messageText to be found.
     */
    private abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        AppTextView messageText;

        BaseMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.chat_text);
        }

        abstract void bind(Message message);

        /**
         * @param text Message text
         * @param time Message time
         * @return Spanned object with properly formatted text we can set to {@link AppTextView}
         */
        protected Spanned getFormattedText(String text, String time, Layout.Alignment alignment) {
            // Example: text "Hi" and time "09:05" give "Hi\n09:05", 8 characters. The spans below
            // cover indices 3 to 8, exactly "09:05", because text.length() + 1 skips the newline.
            // A text with its own line breaks still gets no styling, since the offset counts the
            // whole text.
            String wrappedText = String.format("%s\n%s", text, time);
            SpannableStringBuilder spannable = new SpannableStringBuilder(wrappedText);

            // Text and datetime are in separate lines.
            // Special formatting is required for lines below the 1st,
            // as we want to align the datetime differently than text.
            spannable.setSpan(
                // Align TIME
                new AlignmentSpan.Standard(alignment),
                text.length() + 1,
                wrappedText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // getDimensionPixelSize converts the dimen to whole pixels, which is the unit the
            // single-argument AbsoluteSizeSpan expects.
            int textSize = MessageListAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.chat_time_font_size);
            spannable.setSpan(
                    // Set size
                    new AbsoluteSizeSpan(textSize),
                    text.length() + 1,
                    wrappedText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannable.setSpan(
                // Set TIMESTAMP color
                new ForegroundColorSpan(ContextCompat.getColor(MessageListAdapter.this.context, R.color.colorChatTime)),
                text.length() + 1,
                wrappedText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            return spannable;
        }

    }

}
