/*
 * Wraps a message's string map as a Parcelable. writeToParcel copies every entry into a Bundle and
 * writes that Bundle. CREATOR reads the Bundle back into a new HashMap, so the object that comes
 * out holds a fresh map, not the one that was put in.
 */
package de.i42.notfallapp.pushnotification.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The data map of a push message, so it can travel as an intent extra.
 */
public class ParcelableRemoteMessageData implements Parcelable {
    private final Map<String, String> map;

    public ParcelableRemoteMessageData(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    @Override
    public int describeContents() {
        // Nothing such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entries go through a Bundle so that writeBundle and readBundle can carry the whole
        // map as one value.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    public static final Creator<ParcelableRemoteMessageData> CREATOR = new Creator<ParcelableRemoteMessageData>() {
        @Override
        public ParcelableRemoteMessageData createFromParcel(Parcel in) {
            Bundle bundle = in.readBundle(ParcelableRemoteMessageData.class.getClassLoader());
            Map<String, String> map = new HashMap<>();
            // A HashMap is rebuilt here, so the order of the sender's map is not kept.
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getString(key));
            }
            return new ParcelableRemoteMessageData(map);
        }

        @Override
        public ParcelableRemoteMessageData[] newArray(int size) {
            return new ParcelableRemoteMessageData[size];
        }
    };
}
