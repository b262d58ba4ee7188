/*
 * Converts a flat JSON object into a string map and back. fetchTime travels outside the JSON, so
 * the caller supplies it and stores it separately.
 */
package core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** One set of config values and when it was fetched; equal when the values are. */
public class ConfigSnapshot {
    public final Map<String, String> contents;
    public final long fetchTime;

    public ConfigSnapshot(Map<String, String> contents, long fetchTime) {
        this.contents = contents;
        this.fetchTime = fetchTime;
    }

    public static ConfigSnapshot parse(String json, long fetchTime) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> contents = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getString turns non-string values into text, so {"a":1} is stored as "1".
            contents.put(key, object.getString(key));
        }
        return new ConfigSnapshot(contents, fetchTime);
    }

    public String toJson() {
        return new JSONObject(contents).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigSnapshot && contents.equals(((ConfigSnapshot) o).contents);
    }

    @Override
    public int hashCode() {
        // The hash uses the same map as equals, so snapshots with the same values but different
        // fetch times fall into the same hash bucket and count as equal.
        return contents.hashCode();
    }
}
