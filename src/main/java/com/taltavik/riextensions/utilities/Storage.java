/*
 * Key-value string persistence: init runs Utility.initPreferences and logs, and save, load and
 * remove pass straight through to Utility's preference calls.
 */
package com.taltavik.riextensions.utilities;

public class Storage {
    public static void init(){
        Utility.initPreferences();
        Debug.log("Storage initialised");
    }
    public static void save(String key, String value){
        Utility.putPref(key, value);
    }

    public static String load(String key, String defaultVal){
        return Utility.getStringPref(key, defaultVal);
    }

    public static void remove(String key){
        Utility.removePref(key);
    }
}
