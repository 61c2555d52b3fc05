/*
 * Turns a JSON array of chat messages into Message objects for ChatApi.loadMessages. It sorts the
 * entries by createdAt.timestamp ascending, then walks them in that order, tracking the days
 * already seen in a set. The outgoing flag comes from comparing each author id with senderId.
 */
package de.i42.notfallapp2.chat.api;

import android.content.Context;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.chat.model.Message;
import de.i42.notfallapp2.chat.model.User;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.utils.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMessagesResponse extends ApiResponse {

    private Context context;
    private List<Message> messages;
    /**
     * Compared with each message's user id to set the outgoing flag.
     */
    int senderId;

    public LoadMessagesResponse(Context context, int senderId, ApiResponseListener listener) {
        super(listener);
        this.context = context;
        this.senderId = senderId;
        this.messages = new ArrayList<Message>();
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void handleResponse(JSONArray jarray) {
        try {

            List<JSONObject> list = new ArrayList<JSONObject>();

            for (int i = 0; i < jarray.length(); i++) {
                list.add(jarray.getJSONObject(i));
            }
            // Sorting needs the JSONObjects in a List, hence the copy. If a timestamp cannot be
            // read, the comparator uses 0 for any value it has not read yet, so such entries sort
            // as equal or earliest.
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject jo1, JSONObject jo2) {
                    Integer timestamp1 = 0;
                    Integer timestamp2 = 0;

                    try {
                        JSONObject createdAt = jo1.getJSONObject("createdAt");
                        timestamp1 = createdAt.getInt("timestamp");
                        JSONObject createdAt2 = jo2.getJSONObject("createdAt");
                        timestamp2 = createdAt2.getInt("timestamp");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return timestamp1.compareTo(timestamp2);
                }
            });

            // Holds formatted date strings from chat_date_format, so two messages share a header
            // exactly when their formatted strings match.
            Set<String> dateGroups = new HashSet<String>();

            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobject = list.get(i);
                JSONObject user = jobject.getJSONObject("user");
                JSONObject createdAt = jobject.getJSONObject("createdAt");

                User author = new User(user.getInt("id"), user.optString("email"),
                        user.optString("name"), user.optString("username"));
                // Timestamp is in seconds; it is widened to long before multiplying by 1000 so the
                // millisecond value does not overflow int.
                int timestampMsg = createdAt.getInt("timestamp");

                // only the first message of each day carries the date header
                String dateStr = DateHelper.formatDate(context, new Date((long) timestampMsg * 1000),
                        context.getString(R.string.chat_date_format));
                // Example: messages at 09:00 and 15:00 on one day and 08:00 the next get header,
                // null, header.
                if (dateGroups.contains(dateStr)) {
                    dateStr = null;
                } else {
                    dateGroups.add(dateStr);
                }

                // optString yields an empty string for a missing text, email, name or username
                // rather than failing.
                Message message = new Message(jobject.getInt("id"), jobject.optString("text"),
                    author, timestampMsg, (senderId == user.getInt("id")), dateStr);
                this.messages.add(message);
            }
        } catch (JSONException e) {
            // A missing id, user or timestamp ends parsing. Messages built before it stay in the
            // list.
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself, which is empty until handleResponse runs.
     */
    public List<Message> getMessages() {
        return messages;
    }
}
