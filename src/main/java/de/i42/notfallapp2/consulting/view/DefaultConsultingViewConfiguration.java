/*
 * Reads the consulting display switches from bool resources through one shared instance. Each has
 * method reads its resource on every call, while getTitle and getSubtitle return their argument
 * unchanged.
 */
package de.i42.notfallapp2.consulting.view;

import android.content.Context;

import de.i42.notfallapp2.R;

/**
 * How the consultant list shows the video chat and chat rows, read from the consulting_* bool
 * resources. Title and subtitle are shown as the items give them.
 */
public class DefaultConsultingViewConfiguration {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DefaultConsultingViewConfiguration ourInstance;
    private final Context context;

    public static DefaultConsultingViewConfiguration getInstance(Context context) {
        if (ourInstance == null) {
            // Only the application context is kept, so the shared instance holds no activity; the
            // context passed on later calls is ignored.
            ourInstance = new DefaultConsultingViewConfiguration(context.getApplicationContext());
        }
        return ourInstance;
    }

    private DefaultConsultingViewConfiguration(Context context) {
        this.context = context;
    }

    public boolean hasAPIAppointmentArrangement() {
        return context.getResources().getBoolean(R.bool.consulting_api_appointment_arrangement);
    }

    public boolean hasAppointmentInfoButton() {
        return context.getResources().getBoolean(R.bool.consulting_appointment_info_button);
    }

    public boolean hasAppointmentSubtitle() {
        return context.getResources().getBoolean(R.bool.consulting_appointment_subtitle);
    }

    public boolean hasChat() {
        return context.getResources().getBoolean(R.bool.consulting_chat);
    }

    public String getTitle(String title) {
        return title;
    }

    public String getSubtitle(String subtitle) {
        return subtitle;
    }
}
