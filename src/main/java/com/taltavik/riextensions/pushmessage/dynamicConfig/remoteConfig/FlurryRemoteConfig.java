/*
 * Drives Flurry Config: initialize resets its state, registers a listener and starts a fetch, a
 * successful fetch triggers activation, and activation overlays Flurry strings onto the keys
 * already in RemoteConfig.values before reporting "flurry" to RemoteConfig. fetchComplete marks
 * finished activation and fetchEnded marks an error, a no-change result or a failed initialize;
 * syncKeys waits until either is set. Both flags are volatile because listener callbacks set them
 * while another thread polls them.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.taltavik.riextensions.firebase.RemoteDataManager;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Set;

public class FlurryRemoteConfig {

    public static FlurryConfig config;
    public static FlurryConfigListener listener;
    public static volatile boolean fetchComplete;
    private static volatile boolean fetchEnded;
    public static long fetchStartTime;

    public static FlurryConfig getConfig() {
        return config;
    }

    public static long getFetchStartTime() {
        return fetchStartTime;
    }

    public static void initialize() {

        try {

            fetchComplete = false;
            fetchEnded = false;
            config = FlurryConfig.getInstance();
            config.resetState();

            listener = new FlurryConfigListener() {

                @Override
                public void onFetchSuccess() {
                    // Activation leads to onActivateComplete, where the values are read.
                    getConfig().activateConfig();
                }

                @Override
                public void onFetchError(boolean isCachedData) {

                    fetchEnded = true;
                    RemoteConfig.onProviderConfigReceived("flurry", false);

                }

                @Override
                public void onActivateComplete(boolean isCachedData) {

                    System.out.println("<<FireBaseRemoteConfig>> Flurry fetch complete " + (System.currentTimeMillis() - getFetchStartTime()));
                    setFetchComplete(true);
                    // Only keys already in values are updated; keys known only to Flurry are not
                    // added, and the current value is the fallback when Flurry lacks a key.
                    for (Object key : RemoteConfig.values.keys()) {
                        String value = RemoteConfig.values.get(key.toString()).toString();
                        value = getConfig().getString(key.toString(), value);
                        RemoteConfig.values.put(key.toString(), value);
                    }
                    RemoteConfig.onProviderConfigReceived("flurry", true);

                }

                @Override
                public void onFetchNoChange()
                {
                    // A no-change result counts as received but leaves fetchComplete false, so
                    // getStringValue keeps returning null.
                    fetchEnded = true;
                    RemoteConfig.onProviderConfigReceived("flurry", true);
                }

            };

            config.registerListener(listener);
            config.fetchConfig();
            // The start time is taken after fetchConfig is called, so the logged activation time
            // counts from then.
            fetchStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // Reporting false on failure still records "flurry" in the provider status, so
            // RemoteConfig is not left waiting for it.
            fetchEnded = true;
            RemoteConfig.onProviderConfigReceived("flurry", false);
        }
    }

    public static boolean setFetchComplete(boolean fetchComplete) {
        FlurryRemoteConfig.fetchComplete = fetchComplete;
        return fetchComplete;
    }

    public static String getStringValue(String key) {
        // Returns null until activation has completed, and also for keys Flurry does not have.
        return (config != null && fetchComplete ? config.getString(key, null) : null);
    }

    /**
     * Blocks the calling thread in 100 ms steps until activation completes or the fetch ends
     * with an error, no change or a failed initialize.
     */
    public static void syncKeys(Set<String> keys) {
        while (!fetchComplete && !fetchEnded) {
            Utility.sleepMillis(100);
        }
        RemoteDataManager.applyProviderValues(keys, RemoteDataManager.remoteDataProviders.flurry);

    }
}
