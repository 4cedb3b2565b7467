/*
 * A string map serialised as a flat JSON object, stamped with a timestamp key when it is created
 * and each time updateTimestamp is called.
 */
package com.taltavik.gamemanager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBlob {
    public Map<String, String> values;
    public long timestamp;

    public DataBlob(){
        this.values = new HashMap<>();
        this.updateTimestamp();
    }

    public long updateTimestamp() {
        // The time is in Unix seconds. It is kept both in the field and as a string under the
        // timestamp key, so toString includes it.
        timestamp = System.currentTimeMillis() / 1000L;
        values.put("timestamp", "" + timestamp);
        return timestamp;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        Object[] keys = values.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            try {
                jsonObject.put((String) keys[i] , values.get(keys[i]));
            } catch (JSONException e) {
                // A key that fails is printed and skipped, and the remaining keys are still
                // written.
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
