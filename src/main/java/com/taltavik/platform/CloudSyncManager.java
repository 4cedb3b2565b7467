/*
 * Bridges the cloud store extension and local Storage through one shared listener instance.
 * registerListener hands that instance to the extension. When a fetch completes, the fetched
 * key-value pairs are written into Storage, everything in Storage is merged back into syncedData,
 * and IAPManager.initProductMaps is called.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Preferences;

import com.taltavik.debug.Debug;
import com.taltavik.riextensions.cloudstore.CloudSyncListener;

import java.util.Map;

public class CloudSyncManager implements CloudSyncListener {

    public static Map<String, String> syncedData;
    public static CloudSyncManager instance;
    /**
     * Every construction replaces the shared instance, so getInstance returns the most recently
     * built one.
     */
    public CloudSyncManager() {
        instance = this;
    }
    public static CloudSyncManager getInstance() {
        if (instance == null) {
            instance = new CloudSyncManager();
        }
        return instance;
    }

    public static void registerListener(Preferences preferences) {
        com.taltavik.riextensions.cloudstore.CloudSyncManager.setListener(CloudSyncManager.getInstance());
    }

    @Override
    public void onFetchComplete(boolean success) {
        try {
            Debug.logInfo("onCloudSyncComplete(" + success + ")");
            // On a failed fetch syncedData keeps its earlier value, so previously fetched data is
            // written to Storage again.
            if (success)
                syncedData = com.taltavik.riextensions.cloudstore.CloudSyncManager.getData();
            if (syncedData == null) {
                Debug.logInfo("Data object is not retrieved from extension manager");
                return;
            }
            java.util.Iterator<String> iterator = syncedData.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                Debug.logInfo("CLOUDSYNCMANAGER: OnCloudSyncComplete Listnr");
                key = iterator.next();
                Storage.putString(key, syncedData.get(key));
            }
            Map<String, String> storedData = Storage.getAll();
            // After this, syncedData holds every stored key, including local keys the cloud never
            // had.
            syncedData.putAll(storedData);
            IAPManager.initProductMaps();
        } catch (Exception e) {
            Debug.logInfo("Cloud sync manager error updating HUD container");
        }
    }

    @Override
    public void onCommitComplete(boolean success) {
        Debug.logInfo("onDataCommitComplete(" + success + ")");
    }
}
