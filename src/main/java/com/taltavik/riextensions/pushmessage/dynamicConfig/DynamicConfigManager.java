/*
 * Loads server-driven IAP and offer configuration and hands it to DynamicIAPManager. When enabled
 * is set, initialize starts a background thread that gets the IAP response from a test file, a
 * PlayFab cached result or an HTTP POST. It stores that response's "iap" object and
 * "iap_cloud_sync" array, copies the "offer" object from ExtensionManager.serverConfig, calls
 * DynamicIAPManager.init, and then writes the IAP "save_data" entries to preferences. All state
 * lives in static fields that the fetch thread and callers read and write. Instances exist only as
 * registered managers, which ConfigChangedRunnable notifies through onConfigChanged.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.playfab.Automation.PlayFabCloudScript;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicConfigManager {
    /**
     * Holds the "offer" object copied from ExtensionManager.serverConfig by the fetch thread.
     * iapConfig and cloudSyncArray below hold the "iap" object and "iap_cloud_sync" array of the
     * fetched IAP response, and each stays null until its key is found.
     */
    public static JSONObject dynamicConfig;
    public static JSONObject iapConfig;
    /**
     * Filled by registerManager and walked in registration order by ConfigChangedRunnable. reset
     * swaps in a new empty list instead of clearing the old one.
     */
    public static ArrayList<DynamicConfigManager> managers = new ArrayList<>();
    public static JSONArray cloudSyncArray;
    public static String pendingEvent = null;

    /**
     * Gates initialize: while false, no fetch thread is started and only a log line is written.
     */
    public static boolean enabled = false;

    public static boolean initialized = false;

    public static DynamicConfigListener listener;

    // when set, the IAP config is read from iap_test.json instead of the server
    public static boolean useTestIap = false;

    public DictionaryKeyValue configData;

    public static JSONObject getIapConfig() {
        return iapConfig;
    }

    public static JSONArray getCloudSyncArray() {
        return cloudSyncArray;
    }

    public static JSONObject getDynamicConfig() {
        return dynamicConfig;
    }

    /**
     * Copies the current iapConfig "save_data" entries into preferences; it has no effect while
     * iapConfig is null or has no such key.
     */
    public static void persistConfigSaveData() {
        writeSaveData();
    }

    public static ArrayList getManagers() {
        return managers;
    }

    /**
     * Returns at once when enabled; the configuration arrives later on the thread started by
     * fetchConfigAsync, so readers may still see null fields right after this call.
     */
    public static void initialize() {
        if (enabled) {
            logMessage("_init");
            fetchConfigAsync();
        } else {
            logMessage("DynamicConfigManager disabled");
        }
    }

    /**
     * Clears only iapConfig, the listener and the manager list; dynamicConfig, cloudSyncArray and
     * the flags keep their values.
     */
    public static void reset() {
        iapConfig = null;
        listener = null;
        managers = new ArrayList<>();
    }

    /**
     * Sends a full, not config-only, request on the calling thread and replaces iapConfig if the
     * response has an "iap" object.
     */
    public static void refreshConfig() {
        requestDynamicFeedback(false, null);
    }

    public static void fetchConfigAsync() {
        try {
            // The thread runs three separate try blocks, so a failure in the IAP fetch, the
            // serverConfig copy or the DynamicIAPManager setup is logged without stopping the
            // later stages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject iapJSON;
                        // Source order: with useTestIap the local test file is the only source,
                        // and a parse failure there leaves iapJSON null, so nothing is set.
                        // Otherwise the PlayFab cache is tried first and the server only on a
                        // miss.
                        if (useTestIap) {
                            String iapStr = Utility.readFileText(true, "iap_test.json");
                            iapJSON = null;

                            try {
                                iapJSON = new JSONObject(iapStr);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            iapJSON = null;

                            //look in playfab if there is any cached result for automation
                            if (PlayFabCloudScript.hasCachedResult("dynamicIap")) {
                                JSONObject cachedJSON = PlayFabCloudScript.getCachedResult("dynamicIap");
                                if (cachedJSON != null) {
                                    iapJSON = cachedJSON;
                                }
                            }

                            //if not found in cloudscript result cache, request it from the server
                            if (iapJSON == null) {
                                // The DynamicConfigOnlyRequest flag is the same one
                                // requestDynamicFeedback adds when configOnly is true.
                                DictionaryKeyValue params = Utility.buildPostParams(true);
                                params.put("DynamicConfigOnlyRequest", "true");
                                String encodedParams = Utility.encodeParams(params);

                                String response = Utility.sendHttpRequest(ExtensionManager.serverUrl, encodedParams, "POST");
                                Debug.log("getDynamicFeedback Server Response " + response);
                                JSONObject responseJSON = new JSONObject(response);
                                iapJSON = responseJSON;
                            }
                        }

                        // Each key is applied only when present, so a response lacking "iap"
                        // leaves any earlier iapConfig in place.
                        if (iapJSON != null) {
                            if (iapJSON.has("iap")) {
                                setIapConfig(iapJSON.getJSONObject("iap"));
                            }

                            if (iapJSON.has("iap_cloud_sync")) {
                                // The array is read from the same response the presence check
                                // was made on.
                                setCloudSyncArray(iapJSON.getJSONArray("iap_cloud_sync"));
                            }
                        }
                    } catch (Exception e) {
                        Debug.log("getDynamicFeedback Server Response exception");
                        e.printStackTrace();
                    }

                    // A null ExtensionManager.serverConfig throws here and is caught, which skips
                    // copying the offer but still lets the init stage run.
                    try {
                        if (ExtensionManager.serverConfig.has("app_bundles")){
                            identityJsonArray(ExtensionManager.serverConfig.getJSONArray("app_bundles"));
                        }


                        if (ExtensionManager.serverConfig.has("offer")) {
                            setDynamicConfig(ExtensionManager.serverConfig.getJSONObject("offer"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after both earlier stages so init sees whatever they managed to set,
                    // including nulls. Save data is written only if init does not throw.
                    try {
                        DynamicIAPManager.init(getIapConfig(), getCloudSyncArray(), getDynamicConfig());
                        persistConfigSaveData();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONArray identityJsonArray(JSONArray jsonArray){
        return jsonArray;
    }

    /**
     * Every key of "save_data" is stored through Utility.putPref under the same key. An exception
     * from any entry stops the loop, and the keys already written stay written.
     */
    public static void writeSaveData() {
        try {
            if (iapConfig != null && iapConfig.has("save_data")) {
                JSONObject iapSaveData = iapConfig.getJSONObject("save_data");
                Iterator<String> iterator = iapSaveData.keys();

                while (iterator.hasNext()) {
                    String k = iterator.next();
                    if (iapSaveData.getString(k) != null) {
                        Utility.putPref(k, iapSaveData.getString(k));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject setIapConfig(JSONObject iapConfig) {
        DynamicConfigManager.iapConfig = iapConfig;
        return iapConfig;
    }

    public static JSONObject setDynamicConfig(JSONObject dynamicConfig) {
        DynamicConfigManager.dynamicConfig = dynamicConfig;
        return dynamicConfig;
    }

    /**
     * Context.getDir returns the app-private directory of that name, creating it when needed.
     */
    public static String getDirectoryPath(String directoryName) {
        return ((Context) ExtensionManager.context).getDir(directoryName, Context.MODE_PRIVATE).getPath();
    }

    public abstract void onConfigChanged(String key);

    public static interface DynamicConfigListener {
        void onDataReceived(DictionaryKeyValue dataMap);

        void onProductStatus(DynamicIAPProduct forProduct, boolean status);

        void onProductMessage(DynamicIAPProduct forProduct, String message);
    }

    public static JSONArray setCloudSyncArray(JSONArray jsonArray) {
        cloudSyncArray = jsonArray;
        return cloudSyncArray;
    }

    public static void logMessage(String message) {
        Debug.log("<<DynamicConfigManager>> " + message);
    }

    /**
     * Builds the same base POST parameters as the fetch thread and then adds the caller's entries.
     * With configOnly the raw response text is returned; otherwise the response is parsed,
     * iapConfig is updated, and null is returned.
     */
    public static String requestDynamicFeedback(boolean configOnly, DictionaryKeyValue data) {
        DictionaryKeyValue params = Utility.buildPostParams(true);
        if (data != null) {
            Object[] keys = data.keys();
            Object[] vals = data.values();
            // keys() and values() are paired by index, so entry i of one array must match entry i
            // of the other.
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], vals[i]);
            }
        }

        if (configOnly) {
            params.put("DynamicConfigOnlyRequest", "true");
        }

        String encodedParams = Utility.encodeParams(params);
        String response = Utility.sendHttpRequest(ExtensionManager.serverUrl, encodedParams, "POST");
        Debug.log("getDynamicFeedback Server Response " + response);
        if (configOnly) {
            return response;
        }

        // A response that is not valid JSON is logged and leaves iapConfig unchanged.
        try {
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("app_bundles")) {
                logMessage("appBundlesJSON received");
                responseJSON.getJSONArray("app_bundles");

            }
            if (responseJSON.has("iap")) {
                iapConfig = responseJSON.getJSONObject("iap");
            }
        } catch (Exception e) {
            Debug.log("getDynamicFeedback Server Response exception");
            e.printStackTrace();
        }
        return null;
    }

    public static void registerManager(DynamicConfigManager manager) {
        managers.add(manager);
    }

    /**
     * message must be set before the runnable is posted, since run passes it as the key to every
     * registered manager.
     */
    public static final class ConfigChangedRunnable implements Runnable {
        public String message;

        @Override
        public void run(){
            // Reads the managers list at run time, so managers registered after posting are
            // notified as well.
            for (DynamicConfigManager each : (ArrayList<DynamicConfigManager>) DynamicConfigManager.getManagers()) {
                each.onConfigChanged(message);
            }
        }
    }
}
