/*
 * Wraps one process-wide SharedPreferences file named "EmergencyPrefs" behind static typed getters
 * and setters for strings, ints, longs and booleans. Every public call first runs initPreferences,
 * which opens the file and a single shared editor on first use and caches both in static fields.
 * Setters write synchronously with commit, while remove writes asynchronously with apply.
 * getStringLiveData hands the same cached preferences object to a LiveData wrapper so one string
 * key can be observed.
 */
package de.i42.notfallapp2.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    /**
     * Null until the first initPreferences call, then shared by every caller for the life of the
     * process.
     */
    protected static SharedPreferences preferences;
    /**
     * One editor is reused by every setter and by remove; it is obtained once, together with
     * preferences.
     */
    protected static SharedPreferences.Editor editor;

    public static void set(String key, String value, Context context) {
        initPreferences(context);
        editor.putString(key, value);
        // commit blocks until the value is written to disk; its boolean success result is
        // discarded.
        editor.commit();
    }

    public static String get(String key, String defaultValue, Context context) {
        initPreferences(context);
        return preferences.getString(key, defaultValue);
    }

    public static void set(String key, int value, Context context) {
        initPreferences(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static int get(String key, int defaultValue, Context context) {
        initPreferences(context);
        return preferences.getInt(key, defaultValue);
    }

    public static void set(String key, long value, Context context) {
        initPreferences(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static long get(String key, long defaultValue, Context context) {
        initPreferences(context);
        return preferences.getLong(key, defaultValue);
    }

    public static void set(String key, boolean value, Context context) {
        initPreferences(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean get(String key, boolean defaultValue, Context context) {
        initPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void remove(String key, Context context) {
        initPreferences(context);
        editor.remove(key);
        // Unlike the setters, apply queues the write to disk and returns at once.
        editor.apply();
    }

    public static SharedPreferenceStringLiveData getStringLiveData(Context context, String key, String defaultValue) {
        initPreferences(context);
        return new SharedPreferenceStringLiveData(preferences, key, defaultValue);
    }

	public static void initPreferences(Context context) {
    	// Only the first context passed in is ever used; later calls return early whatever context
    	// they pass.
    	if (preferences == null) {
            preferences = context.getSharedPreferences("EmergencyPrefs", Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
	}
}
