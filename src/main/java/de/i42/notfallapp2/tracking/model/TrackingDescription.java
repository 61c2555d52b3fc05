/*
 * Immutable value for one interval choice: all three fields are final and set only in the
 * constructor.
 */
package de.i42.notfallapp2.tracking.model;

/**
 * One selectable tracking interval (in seconds) with its title and subtitle.
 */
public class TrackingDescription {

    private final String title;
    private final String subtitle;
    private final int timeInterval;

    /**
     * Stores the arguments as given, without checks, so null texts or a zero or negative interval
     * pass through to callers.
     */
    public TrackingDescription(String title, String subtitle, int timeInterval) {
        this.title = title;
        this.subtitle = subtitle;
        this.timeInterval = timeInterval;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTimeInterval() {
        return timeInterval;
    }
}
