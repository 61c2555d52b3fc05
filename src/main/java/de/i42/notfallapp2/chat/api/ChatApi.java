/*
 * Wraps four chat server calls in static methods that share one pattern: build a request and the
 * matching response with an anonymous ApiResponseListener, then post both through a new Api
 * instance. On finish, the listener casts the response to its concrete type, reads the parsed
 * fields and forwards them to the caller's typed listener. On failure it forwards the exception
 * instead. Every forward is skipped when the caller's listener is null, so a call can be made
 * without one.
 */
package de.i42.notfallapp2.chat.api;

import android.content.Context;

import de.i42.notfallapp2.chat.model.Message;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import java.util.List;

public class ChatApi {

    public interface OnJoinListener {

        public void onJoinFinish(String sessionToken, int userId, int chatId);
        public void onJoinFail(Exception e);
    }

    /**
     * The sessionToken passed in is handed back to onJoinFinish unchanged, alongside the user and
     * chat ids parsed from the reply.
     */
    public static void join(final OnJoinListener listener, Context context, final String sessionToken, int receiver) {

        JoinRequest req = new JoinRequest(context, sessionToken, receiver);
        ApiResponse res = new JoinResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {

                JoinResponse joinResponse = (JoinResponse) response;

                // If the result lacked a user or chat object, the ids arrive as 0, the response's
                // field defaults.
                if (null != listener)
                    listener.onJoinFinish(sessionToken, joinResponse.getUserId(), joinResponse.getChatId());
            }

            @Override
            public void onFail(Exception e) {
                if (null != listener)
                    listener.onJoinFail(e);
            }
        });

        Api api = new Api();
        api.post(req, res);
    }

    public interface OnLoginListener {

        public void onLoginFinish(String apiToken, int userId, int chatId);
        public void onLoginFail(Exception e);
    }

    public static void login(final OnLoginListener listener, Context context, final UserLogin user) {

        // UserLogin fields are passed by position, so their order must match GetUserRequest's
        // constructor.
        GetUserRequest req = new GetUserRequest(
            context,
            user.uuid,
            user.firstName,
            user.lastName,
            user.ekvnr,
            user.birthday,
            user.email,
            user.phone,
            user.insuranceGroup
        );

        ApiResponse res = new GetUserResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {

                GetUserResponse userResponse = (GetUserResponse) response;

                // apiToken is null and the ids are 0 when the reply lacked them, since
                // GetUserResponse only sets what it finds.
                if (null != listener)
                    listener.onLoginFinish(userResponse.getApiToken(), userResponse.getUserId(), userResponse.getChatId());
            }

            @Override
            public void onFail(Exception e) {
                if (null != listener)
                    listener.onLoginFail(e);
            }
        });

        Api api = new Api();
        api.post(req, res);
    }

    public interface OnSendListener {

        public void onSendFinish();
        public void onSendFail(Exception e);
    }

    public static void send(final OnSendListener listener, Context context, String sessionToken, int chatId, int userId, String text) {

        SendRequest req = new SendRequest(context, sessionToken, chatId, userId, text);

        // SendResponse parses nothing, so success carries no data.
        ApiResponse res = new SendResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                if (null != listener)
                    listener.onSendFinish();
            }

            @Override
            public void onFail(Exception e) {
                if (null != listener)
                    listener.onSendFail(e);
            }
        });

        Api api = new Api();
        api.post(req, res);
    }

    public interface OnLoadMessagesListener {

        public void onLoadMessagesFinish(List<Message> messages);
        public void onLoadMessagesFail(Exception e);
    }

    /**
     * pageSize and page go only into the request; the response parses whatever array comes back.
     */
    public static void loadMessages(final OnLoadMessagesListener listener, Context context,
                                    String sessionToken, int chatId, int pageSize, int page) {

        LoadMessagesRequest req = new LoadMessagesRequest(context, sessionToken, chatId, pageSize, page);
        // chatId is given to the response as its senderId: messages whose author id equals it are
        // marked outgoing.
        ApiResponse res = new LoadMessagesResponse(context, chatId, new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {

                LoadMessagesResponse responseLocal = (LoadMessagesResponse) response;
                if (null != listener) {
                    // Messages arrive sorted by timestamp ascending, with dateGroup set on the
                    // first message of each day.
                    listener.onLoadMessagesFinish(responseLocal.getMessages());

                }
            }

            @Override
            public void onFail(Exception e) {
                if (null != listener)
                    listener.onLoadMessagesFail(e);
            }
        });

        Api api = new Api();
        api.post(req, res);
    }


    /**
     * Plain holder of the values sent on login; all fields are public and mutable, and login reads
     * them once when building the request.
     */
    public static class UserLogin {

        public String uuid;
        public String firstName;
        public String lastName;
        public String ekvnr;
        public String birthday;
        public String email;
        public String phone;
        public String insuranceGroup;

        public UserLogin(String uuid, String firstName, String lastName, String ekvnr, String birthday, String email, String phone, String insuranceGroup) {
            this.uuid = uuid;
            this.firstName = firstName;
            this.lastName = lastName;
            this.ekvnr = ekvnr;
            this.birthday = birthday;
            this.email = email;
            this.phone = phone;
            this.insuranceGroup = insuranceGroup;
        }


    }
}
