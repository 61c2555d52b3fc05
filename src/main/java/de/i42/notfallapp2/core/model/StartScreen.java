package de.i42.notfallapp2.core.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.customization.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * A main section of the home screen, as listed in res/raw/start_screens.json. The position in
 * that list is the start screen index kept in Config.
 */
public class StartScreen {

    private final String id;
    private final String title;
    private final int iconResourceId;

    public StartScreen(String id, String title, int iconResourceId) {
        this.id = id;
        this.title = title;
        this.iconResourceId = iconResourceId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    /**
     * Each entry has an id, a title and the name of its icon drawable.
     */
    public static List<StartScreen> loadStartScreenRawResource(Context context) {
        List<StartScreen> startScreens = new ArrayList<>();
        InputStream inputStream = context.getResources().openRawResource(R.raw.start_screens);
        String json = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if ("tracking".equals(item.getString("id")) && !Config.isTrackingEnabled) {
                    continue;
                }
                int icon = context.getResources().getIdentifier(item.getString("icon"), "drawable", context.getPackageName());
                startScreens.add(new StartScreen(item.getString("id"), item.getString("title"), icon));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return startScreens;
    }
}
