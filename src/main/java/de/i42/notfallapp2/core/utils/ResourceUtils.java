/*
 * Walks a compiled XML resource with the pull parser. It collects the key attribute and text of
 * each entry element into a map that keeps the order in which entries were inserted.
 */
package de.i42.notfallapp2.core.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceUtils {

    /**
     * Reads an XML resource of the form {@code <map><entry key="label">value</entry>...</map>}
     * into a map that keeps the entries' order.
     */
    public static Map<String, String> getHashMapResource(Context context, int xmlResourceId) {
        Map<String, String> map = new LinkedHashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResourceId);
        String key = null;
        String value = null;
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Opening an entry resets the value to the empty string, so an entry with no text
                // maps its key to "".
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("entry")) {
                    key = parser.getAttributeValue(null, "key");
                    value = "";
                } else if (eventType == XmlPullParser.TEXT && key != null) {
                    // Text is taken only inside an entry, because key is null elsewhere; if there
                    // are several text events, the last one wins.
                    value = parser.getText();
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    // A repeated key overwrites the earlier value but keeps its first position in
                    // the LinkedHashMap.
                    map.put(key, value);
                    key = null;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse error the method returns the entries read up to that point.
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return map;
    }
}
