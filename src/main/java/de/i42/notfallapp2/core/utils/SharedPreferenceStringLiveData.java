/*
 * Specialises the generic preference LiveData to string values, reading its key with getString.
 */
package de.i42.notfallapp2.core.utils;

import android.content.SharedPreferences;

public class SharedPreferenceStringLiveData extends SharedPreferenceLiveData<String> {

    public SharedPreferenceStringLiveData(SharedPreferences sharedPrefs, String key, String defValue) {
        super(sharedPrefs, key, defValue);
    }

    /**
     * Yields defaultValue when the key is absent.
     */
    @Override
    String getValueFromPreferences(String key, String defaultValue) {
        return sharedPrefs.getString(key, defaultValue);
    }
}
