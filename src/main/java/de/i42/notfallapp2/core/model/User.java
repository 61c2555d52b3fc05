/*
 * Reads and writes the user's profile fields in Preferences through one shared instance, with no
 * copy kept in memory. Each profile setter stores the value and resets the synced flag to "0", and
 * only setSynced itself can store "1". toJsonObject reads every field again to build the config
 * entry sent to the server.
 */
package de.i42.notfallapp2.core.model;

import android.content.Context;
import android.content.res.Resources;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile, kept in Preferences. Every getter reads the stored value, every setter
 * stores it at once.
 */
public class User {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static User instance;
    private final Context context;

    /**
     * These keys name the stored values; renaming one makes data already stored under the old key
     * unreachable.
     */
    private static final String PREF_FIRSTNAME = "pref_user_firstname";
    private static final String PREF_LASTNAME = "pref_user_lastname";
    private static final String PREF_BIRTHDAY = "pref_user_birthday";
    private static final String PREF_PHONE = "pref_user_phone";
    private static final String PREF_EMAIL = "pref_user_email";
    private static final String PREF_EKVNR = "pref_user_ekvnr";
    private static final String PREF_SYNCED = "pref_user_synced";

    public static User getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the shared instance holds no activity; the
            // context passed on later calls is ignored.
            instance = new User(context.getApplicationContext());
        }
        return instance;
    }

    private User(Context context) {
        this.context = context;
    }

    public String getFirstname() {
        // Every profile getter falls back to "" when nothing is stored, so none of them returns
        // null for a missing value.
        return Preferences.get(PREF_FIRSTNAME, "", context);
    }

    public void setFirstname(String firstname) {
        set(PREF_FIRSTNAME, firstname);
    }

    public String getLastname() {
        return Preferences.get(PREF_LASTNAME, "", context);
    }

    public void setLastname(String lastname) {
        set(PREF_LASTNAME, lastname);
    }

    /**
     * In the API format (date_birthday_api_format).
     */
    public String getBirthday() {
        return Preferences.get(PREF_BIRTHDAY, "", context);
    }

    public void setBirthday(String birthday) {
        set(PREF_BIRTHDAY, birthday);
    }

    public String getPhone() {
        return Preferences.get(PREF_PHONE, "", context);
    }

    public void setPhone(String phone) {
        set(PREF_PHONE, phone);
    }

    public String getEMail() {
        return Preferences.get(PREF_EMAIL, "", context);
    }

    public void setEMail(String email) {
        set(PREF_EMAIL, email);
    }

    public String getEKVNr() {
        return Preferences.get(PREF_EKVNR, "", context);
    }

    public void setEKVNr(String ekvnr) {
        set(PREF_EKVNR, ekvnr);
    }

    /**
     * The customer group name the authentication stored.
     */
    public String getInsuranceGroup() {
        // Read-only here: the key comes from DefaultConfig and this class has no setter for it.
        return Preferences.get(DefaultConfig.getInstance(context).getPrefCustomerGroupNameKey(), "", context);
    }

    /**
     * "1" once the server has the current profile; any change sets it back to "0".
     */
    public String getSynced() {
        return Preferences.get(PREF_SYNCED, "0", context);
    }

    public void setSynced(String synced) {
        // Writes Preferences directly instead of going through set(), since set() would store the
        // value and then reset the flag to "0" at once.
        Preferences.set(PREF_SYNCED, synced, context);
    }

    private void set(String key, String value) {
        // The flag is reset even when the new value equals the stored one, so any setter call
        // causes another sync.
        Preferences.set(key, value, context);
        setSynced("0");
    }

    /**
     * The profile as one config entry: {"key":"user","value":{...}}, with the same field names
     * Api.sendUserData uses.
     */
    public JSONObject toJsonObject() {
        Resources r = context.getResources();
        JSONObject user = new JSONObject();
        JSONObject config = new JSONObject();
        try {
            // Keys come from string resources and values from the getters, so unset fields are
            // sent as "": with only a first name stored, the other five fields are all "".
            user.put(r.getString(R.string.request_user_phone), getPhone());
            user.put(r.getString(R.string.request_user_first_name), getFirstname());
            user.put(r.getString(R.string.request_user_last_name), getLastname());
            user.put(r.getString(R.string.request_user_email), getEMail());
            user.put(r.getString(R.string.request_user_birthday), getBirthday());
            user.put(r.getString(R.string.request_user_ekvnr), getEKVNr());
            config.put("key", "user");
            config.put("value", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }
}
