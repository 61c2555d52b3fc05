/*
 * Requests the status of the user's appointment from VideoChatAppointmentProvider, but only after
 * checking that the stored user profile is complete. The listener goes straight to the provider,
 * and no callback is made when the check fails.
 */
package de.i42.notfallapp2.consulting;

import android.content.Context;

import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.videochat.model.VideoChatAppointmentProvider;

public class ConsultingHelper {

    /**
     * The provider and user are created before the check, but the status request only goes out
     * when first name, last name, birthday and EKV number are all present; otherwise the method
     * returns silently.
     */
    public static void requestAppointmentState(Context context, VideoChatAppointmentProvider.OnStatusRequestResultListener listener) {
        VideoChatAppointmentProvider provider = new VideoChatAppointmentProvider(context);
        User user = User.getInstance(context);
        final String ekvNr = user.getEKVNr();
        if (isUserValidForRequestingAppointmentStatus(user)) {
            provider.requestStatus(ekvNr, context, listener);
        }
    }

    private static boolean isUserValidForRequestingAppointmentStatus(User user) {
        return !isNullOrEmpty(user.getFirstname()) && !isNullOrEmpty(user.getLastname()) && !isNullOrEmpty(user.getBirthday()) && !isNullOrEmpty(user.getEKVNr());
    }

    /**
     * Text made only of whitespace, such as "  ", counts as empty here, the same as null.
     */
    private static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
