package com.taltavik.riextensions.cloudstore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Timestamped key-value data, serialisable as JSON
 *
 */
public class DataBlob {
    public long timestamp;
    public Map<String, String> data;

    /**
     * Create an empty dataBlob stamped with the current time.
     */
    public DataBlob() {
        data = new HashMap<>();
        updateTimestamp();
    }

    public Map<String, String> getData() {
        return data;
    }

    public long updateTimestamp() {
        // Stored in whole seconds, not milliseconds, e.g. 1700000000123 ms becomes 1700000000.
        timestamp = System.currentTimeMillis() / 1000L;
        // The timestamp is kept inside the map too, so it survives serialisation as an ordinary
        // string entry.
        data.put("timestamp", timestamp + "");
        return timestamp;
    }

    /**
     * Retrieves a JSON string of the DataBlob
     */

    public String toString() {
        JSONObject json = new JSONObject();
        Object[] keys = data.keySet().toArray();

        for (int i = 0; i < keys.length; i++)
            try {
                // Only String keys are ever stored, so the cast holds; a failed put skips that key
                // and keeps the rest.
                json.put((String) keys[i], data.get(keys[i]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return json.toString();
    }

    /**
     * Make a dataBlob from json contents.
     *
     * @param json
     * @throws JSONException
     */
    public DataBlob(String json) throws JSONException {
        // Runs the default constructor first, so a "timestamp" entry with the current time exists
        // before the parsed keys overwrite it.
        this();
        if (json.length() == 0) {
            // An empty string is treated as an empty object so the parse below does not throw.
            json = "{}";
        }
        JSONObject jsonObject = new JSONObject(json);
        Iterator<?> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            // getString throws if a value is not a string-convertible entry, aborting the whole
            // constructor with JSONException.
            data.put(key, jsonObject.getString(key));
        }
        try {
            // A missing or non-numeric timestamp falls back to the current time and rewrites the
            // map entry.
            timestamp = Long.parseLong(jsonObject.getString("timestamp"));
        } catch (Exception e) {
            updateTimestamp();
        }
    }

    /**
     * Create a dataBlob from a key-value pair of data
     *
     * @param _data
     */
    public DataBlob(Map<String, String> _data) {
        this();
        // The caller's map is kept, not copied, so later updateTimestamp calls write into it; the
        // map made by this() is dropped.
        data = _data;
        if (data.containsKey("timestamp")) {
            // A non-numeric value here throws NumberFormatException to the caller, unlike the JSON
            // constructor.
            timestamp = Long.parseLong(data.get("timestamp"));
        } else {
            updateTimestamp();
        }
    }

}
