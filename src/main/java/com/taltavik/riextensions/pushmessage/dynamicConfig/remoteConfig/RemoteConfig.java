/*
 * Coordinates three config providers: reset clears values and status and starts Firebase, Flurry
 * and PlayFab, each provider calls onProviderConfigReceived with its name, and once every name in
 * providers has a status, notifyConfigsReceived applies remote settings to ads, notifications,
 * cloud scripts and recording. values is the store shared by the providers and read through
 * getValue. registerListener replaces values, so calling it after reset discards anything the
 * providers already wrote.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.playfab.Automation.PlayFabCloudScript;
import com.taltavik.riextensions.playfab.ContentManagement.PlayFabRemoteConfigUtility;
import com.taltavik.riextensions.recording.RecordingManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager;

public class RemoteConfig {

    /**
     * Maps remote keys to values; getValue treats an empty string the same as a missing key.
     */
    public static DictionaryKeyValue values;
    public static boolean initialized = false;
    public static RemoteConfigListener listener;

    /**
     * allProvidersReceived needs all three of these names present in providerStatus.
     */
    public static final String[] providers = new String[]{"playfab", "flurry", "firebase"};

    /**
     * Only the presence of a provider's key matters for completion; a false status still counts as
     * received.
     */
    public static DictionaryKeyValue providerStatus;

    public interface RemoteConfigListener {
        void onConfigReady();

        void onConfigFailed();
    }

    public static void registerListener(RemoteConfigListener listener) {
        FirebaseRemoteConfigImpl.listener = listener;
        RemoteConfig.listener = listener;
        values = new DictionaryKeyValue();
    }

    public static void reset(){
        // Status and values are replaced before any provider starts, so their callbacks write into
        // the new maps.
        providerStatus = new DictionaryKeyValue();
        values = new DictionaryKeyValue();
        initialized = false;
        FirebaseRemoteConfigImpl.initialize();
        FlurryRemoteConfig.initialize();
        PlayFabRemoteConfigUtility.waitForLoginAndStart();
    }

    /**
     * Each setting sits in its own try block, so one bad value does not stop the rest. Example:
     * adInterval "abc" makes parseInt throw, AdManager.intervalSeconds keeps its value, and
     * perSessionFirstAdTime and the later settings are still applied.
     */
    public static void applyRemoteSettings() {
        try {
            if (getValue("adInterval", null) != null) {
                AdManager.intervalSeconds = Integer.parseInt(getValue("adInterval", "60"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.log("Failed to set Ad Interval..");
        }
        try {
            if (getValue("perSessionFirstAdTime", null) != null) {
                AdManager.firstAdInterval = Integer.parseInt(getValue("perSessionFirstAdTime", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.log("Failed to set perSessionFirstAdTime..");
        }
        try {
            if (getValue("notificationConfig", null) != null) {
                NotificationManager.scheduleFromJson(getValue("notificationConfig", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.log("Failed to schedule Notifications from remote config..");
        }
        try {
            if (getValue("executeCloudScript", null)!=null){
                PlayFabCloudScript.executeFunctionNames(getValue("executeCloudScript",""));
            }
        } catch (Exception e) {

        }
        try {
            if (getValue("recordingConfig", null) != null) {
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reads through FirebaseRemoteConfigImpl.getValue, which returns the
                            // nonempty entry from values and otherwise Firebase's own string.
                            RecordingManager.getInstance().loadConfig(FirebaseRemoteConfigImpl.getValue("recordingConfig"));
                        }catch (Exception e){}
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.log("Failed to set recording config..");
        }
    }

    public static void notifyConfigsReceived() {
        if (!initialized) {
            logMessage("onConfigReceived - initializeConfigs");
            applyRemoteSettings();


        }

        if (listener != null) {
            logMessage("onConfigReceived - onRemoteConfigInitialized");

        }
    }

    /**
     * Example: with values {"adInterval": ""} or values null, getValue("adInterval", "60") returns
     * "60".
     */
    public static String getValue(String key, String defaultValue) {
        if (values != null) {
            if (values.containsKey(key)) {
                if (!values.get(key).toString().equalsIgnoreCase(""))
                    return values.get(key).toString();
            }
        }

        return defaultValue;
    }

    public static void onProviderConfigReceived(String configProvider, boolean hasReceivedConfigs) {
        logMessage("onConfigReceived - configProvider: " + configProvider + ", hasReceivedConfigs: " + hasReceivedConfigs);

        // Before reset has created providerStatus, the report is still recorded in a new map, but
        // completion is not checked for that call.
        if (providerStatus != null) {
            providerStatus.put(configProvider, hasReceivedConfigs);

            // Once all three names are present, every later report, including a repeated one, runs
            // notifyConfigsReceived again.
            if (allProvidersReceived()) {

                logMessage("onConfigReceived - hasAllConfigProviderKeys");
                // Whichever provider arrives last applies the settings, whatever its result.
                switch (configProvider) {
                    case "flurry":
                        notifyConfigsReceived();
                        break;
                    case "firebase":
                    case "playfab":
                        notifyConfigsReceived();
                        break;
                }

            }
        } else {
            providerStatus = new DictionaryKeyValue();
            providerStatus.put(configProvider, hasReceivedConfigs);
        }

    }

    /**
     * Returns false while providerStatus is null and true as soon as every name has a key,
     * whatever its value.
     */
    public static boolean allProvidersReceived() {
        if (providerStatus != null) {
            for (String provider : providers) {
                if (!providerStatus.containsKey(provider)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    public static void logMessage(String msg) {
        Debug.log("<<RemoteConfig>> " + msg);
    }
}
