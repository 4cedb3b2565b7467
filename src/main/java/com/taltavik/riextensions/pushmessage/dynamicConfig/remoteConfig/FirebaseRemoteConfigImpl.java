/*
 * Wraps Firebase Remote Config: initialize clears cached values after an app version change and
 * starts fetchAndActivate, and the completion callback copies every key into RemoteConfig.values,
 * reports "firebase" to RemoteConfig and notifies the listener once one is registered. listener is
 * set by RemoteConfig.registerListener, which also replaces RemoteConfig.values. initialize must
 * run before getKeys, getValue or setDefaults, since they use firebaseConfig, and
 * ExtensionManager.activity must then be an Activity because fetch casts it for the callback.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.firebase.RemoteDataManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Set;

public class FirebaseRemoteConfigImpl {
    public static FirebaseRemoteConfig firebaseConfig;
    public static RemoteConfig.RemoteConfigListener listener;

    /**
     * Set true when the fetch finishes, whether or not it succeeded; only initialize sets it back
     * to false.
     */
    public static boolean fetchCompleted = false;



    public static void debugLog(String msg){
        Debug.log("<<FireBaseRemoteConfig>> " + msg);
    }

    public static void logMessage(String msg) {
        debugLog(msg);

    }

    public static Set<String> getKeys() {

        // An empty prefix matches every key Firebase knows, defaults included.
        return firebaseConfig.getKeysByPrefix("");
    }

    /**
     * Resets the completion flag; when the stored version name differs from the running app's
     * version, firebaseConfig.reset() runs before fetching.
     */
    public static void initialize(){
        fetchCompleted = false;
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        String cachedGameVersion = Storage.load("last_cached_version_name","");
        // The saved version name is written only after a fetch activates new values, so a version
        // change clears the older values before this fetch.
        if(!cachedGameVersion.equals(Utility.getAppVersionName())){
            firebaseConfig.reset();
        }
        fetch();
    }

    public static void fetch(){
        final long startTime = System.currentTimeMillis();
        // Defaults come from the bundled XML resource and are reapplied before each fetch, so
        // getString has a value for keys the server lacks.
        setDefaults();
        firebaseConfig.fetchAndActivate().addOnCompleteListener((Activity) ExtensionManager.activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                fetchCompleted = true;
                if (task.isSuccessful()) {
                    // The copying and notifying run on a new thread rather than on the callback
                    // thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run()
                        {

                            RemoteDataManager.applyProviderValues(getKeys(),RemoteDataManager.remoteDataProviders.firebase);

                            // getValue keeps a nonempty entry already in RemoteConfig.values, so
                            // only missing or empty keys take Firebase's string.
                            for(String key: getKeys()){
                                RemoteConfig.values.put(key,getValue(key));
                            }

                            RemoteConfig.onProviderConfigReceived("firebase", true);

                            // Waits until a listener has been registered before notifying it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (listener == null){
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    listener.onConfigReady();
                                }
                            }).start();

                            // The result is true only when activation changed the active values,
                            // and only then is the current version name saved.
                            boolean updated = task.getResult();
                            if (updated) {
                                Storage.save("last_cached_version_name", Utility.getAppVersionName());
                            }
                            logMessage("Config params updated: " + updated + "Thread " + Utility.isMainThread() + "Time = " + (System.currentTimeMillis() - startTime));
                        }
                    }).start();
                } else {
                    // A listener that is already registered gets onConfigFailed here and then
                    // onConfigReady from the poller below.
                    if(listener != null)
                        {listener.onConfigFailed();}
                    RemoteConfig.onProviderConfigReceived("firebase", false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (listener == null){
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            listener.onConfigReady();
                        }
                    }).start();
                    logMessage("Config params fetch failed: ");
                }

            }
        });
        debugLog("Waiting For fetch to complete");
    }

    public static Set<String> getKeysWithPrefix(String prefix) {

        return firebaseConfig.getKeysByPrefix(prefix);

    }

    public static void setDefaults() {
        firebaseConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static String getValue(String key) {
        // RemoteConfig.getValue returns the default for a missing or empty entry, so the null
        // check tests for a nonempty stored value.
        if(RemoteConfig.getValue(key, null) != null) {
            return RemoteConfig.getValue(key,"");
        }
        return firebaseConfig.getString(key);
    }


}
