// Stand-in for FirebaseRemoteConfig: only the in-app defaults (the defaults xml); a fetch activates nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new TreeMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Reads the entries (key, value) of a defaults xml resource; needs FirebaseApp initialized. */
    public synchronized void setDefaults(int resourceId) {
        FirebaseApp app = FirebaseApp.getInstance();
        // Leaves the defaults empty when FirebaseApp is not initialized, where Firebase's
        // getInstance would already have thrown IllegalStateException.
        if (app == null) return;
        Context context = app.getApplicationContext();
        try (XmlResourceParser p = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int e = p.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlResourceParser.START_TAG) tag = p.getName();
                else if (e == XmlResourceParser.TEXT && "key".equals(tag)) key = p.getText();
                else if (e == XmlResourceParser.TEXT && "value".equals(tag)) value = p.getText();
                else if (e == XmlResourceParser.END_TAG) {
                    if ("entry".equals(p.getName()) && key != null) values.put(key, value == null ? "" : value);
                    if ("entry".equals(p.getName())) { key = null; value = null; }
                    tag = null;
                }
            }
        } catch (Exception ex) {
            System.err.println("FirebaseRemoteConfig defaults unreadable: " + ex);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        // Always false here; Firebase gives true when newly fetched values were activated.
        return Tasks.forResult(false);
    }

    public synchronized Task<Void> reset() {
        values.clear();
        return Tasks.forResult(null);
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String k : values.keySet()) if (k.startsWith(prefix)) keys.add(k);
        return keys;
    }

    public synchronized String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
