/*
 * Fetches an app-initialization JSON by HTTP POST, falls back to a copy saved in Storage, and
 * copies known keys into the timeout, flag and country fields of a lazily created singleton.
 * reload drops the singleton and then calls fetchConfig before parseConfig, because parseConfig
 * only reads configJson and leaves every field at its default while that is null. Whichever JSON
 * is used is saved back under "appInitializeJson", so a later run can still configure itself when
 * the request yields nothing.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import android.util.Log;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

public class AppInitializeConfig {
    /**
     * Set from the network response, or from the saved copy when that response is null or fails to
     * parse; while null, parseConfig changes nothing.
     */
    public JSONObject configJson = null;

    /**
     * These defaults stay in effect for any key missing from configJson.
     */
    public int responseConnectionTimeout = 30000;
    public int responseReadTimeout = 30000;
    public int appsFlyerTimeout = 5000;
    public int eventCacherTimeout = 60000;
    public boolean includeGamePrefs = false;
    public boolean enableCachedServerResponse = false;
    public String country = null;

    public static AppInitializeConfig instance;

    /**
     * Creation is lazy and unsynchronized; reload nulls instance so the next call starts over from
     * the defaults.
     */
    public static AppInitializeConfig getInstance(){
        if (instance == null){
            instance = new AppInitializeConfig();
        }
        return instance;
    }

    public static void reload() {
        try {
            // Clearing instance first means values parsed before the reload are not carried over
            // when the new JSON lacks a key.
            instance=null;
            getInstance().fetchConfig();
            getInstance().parseConfig();
        } catch (Exception e) {
        }
    }

    public final void fetchConfig() {
        try {
            DictionaryKeyValue params = Utility.buildPostParams(false);
            // The two extra parameters are added to the shared post parameters built by Utility
            // before they are encoded.
            params.put("initialize_config_version", "2");
            params.put("initializeConfigRequest", "true");
            String response = Utility.sendHttpRequest("https://config-server.example/DynamicConfiguration/AppInitializeConfig/", Utility.encodeParams(params), "POST");
            // A null response leaves configJson null so the saved copy read below can take its
            // place.
            if (response != null) {
                configJson = new JSONObject(response);
            }

        } catch (Exception e) {
            Log.d("AppIntitializeConfig","SdkConfig Exception 1");

        }

        try {

            // Reads the key "appInitializeJson", the same key the copy is saved under below,
            // so a copy saved here is the one read back on the next run.
            String responseBizz = Storage.load("appInitializeJson",null);
            if (responseBizz != null) {
                JSONObject json = new JSONObject(responseBizz);
                // The saved copy fills configJson only when the request produced nothing, so a
                // fresh response always wins.
                if(configJson==null){
                    configJson = json;
                }
            }

        } catch (Exception e) {
            Log.d("AppIntitializeConfig","SdkConfig Exception 2");
        }
        // Writes back whichever JSON won, so a new response replaces the saved copy; when both are
        // missing nothing is written.
        if(configJson != null){
            Storage.save("appInitializeJson", configJson.toString());
        }
    }

    public int getAppsFlyerTimeout() {
        return appsFlyerTimeout;
    }

    public String getCountry() {
        return country;
    }

    public int getEventCacherTimeout() {
        return eventCacherTimeout;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public int getResponseConnectionTimeout() {
        return responseConnectionTimeout;
    }

    public int getResponseReadTimeout() {
        return responseReadTimeout;
    }

    /**
     * Each key overwrites its field only when present; a value of the wrong type throws, and the
     * catch ends parsing at that key. Example: if "appsFlyerTimeout" holds "abc", the two response
     * timeouts are already updated while eventCacherTimeout, includeGamePrefs,
     * enableCachedServerResponse and country keep their earlier values.
     */
    public final void parseConfig() {

        try {

            if (configJson != null) {

                if(configJson.has("responseConnectionTimeout")){
                    responseConnectionTimeout = configJson.getInt("responseConnectionTimeout");
                }

                if(configJson.has("responseReadTimeout")){
                    responseReadTimeout = configJson.getInt("responseReadTimeout");
                }

                if(configJson.has("appsFlyerTimeout")){
                    appsFlyerTimeout = configJson.getInt("appsFlyerTimeout");
                }

                if(configJson.has("eventCacherTimeout")){
                    eventCacherTimeout = configJson.getInt("eventCacherTimeout");
                }

                if (configJson.has("includeGamePrefs")) {
                    includeGamePrefs = configJson.getBoolean("includeGamePrefs");
                }

                if (configJson.has("enableCachedServerResponse")) {
                    enableCachedServerResponse = configJson.getBoolean("enableCachedServerResponse");
                }

                if (configJson.has("country")) {
                    country = configJson.getString("country");
                }
            }

        } catch (Exception e) {
        }
    }

    public boolean isEnableCachedServerResponse() {
        return enableCachedServerResponse;
    }

    public boolean isIncludeGamePrefs() {
        return includeGamePrefs;
    }

}
