package de.i42.notfallapp2.core.utils;

/**
 * Test helper: Preferences keeps the first SharedPreferences it was given in static fields, which
 * outlive Robolectric's per-test application; forgetting them gives each test fresh preferences.
 */
public class TestPreferences extends Preferences {

    public static void reset() {
        preferences = null;
        editor = null;
    }
}
