/*
 * Coordinates PlayFab setup. reset clears state and, when a title ID is configured and remote
 * config enables PlayFab, sets the title ID and logs in through PlayFabLoginUtility. Checking
 * whether PlayFab is enabled also loads the event include and exclude lists into
 * PlayFabAnalyticsUtility. After a successful login, handleLoginStatus registers any stored push
 * token on a background thread. The lazily created instance only gives access to instance methods;
 * all state lives in static fields.
 */
package com.taltavik.riextensions.playfab;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.playfab.PlayFabErrors;
import com.playfab.PlayFabSettings;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.playfab.Automation.PlayFabCloudScript;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.Debug;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayFabManager {
    public static boolean initialized;
    public static PlayFabManager instance;
    /**
     * Set by handleLoginStatus from any status other than "success", and cleared by
     * clearPushToken; registration is skipped while it is null.
     */
    public static String pushDeviceToken;

    public static void registerPushNotification() {
        sendPushRegistration();
    }

    public static PlayFabManager getInstance() {
        if (instance == null) {
            instance = new PlayFabManager();
        }
        return instance;
    }

    /**
     * Login state is cleared first so analytics buffers events until the new login completes;
     * cloud script is reset even when PlayFab is disabled. Initialization errors are printed, not
     * thrown.
     */
    public static void reset() {
        instance = null;
        PlayFabLoginUtility.resetLoginState();
        PlayFabCloudScript.initialize();
        if (!isPlayFabEnabled()) {
            return;
        }
        try {
            getInstance().initializePlayFab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a playFabTitleId entry and the remote initialize config. enablePlayfab is read as a
     * string and parsed, so "true" in any case enables PlayFab, while a missing key or any other
     * value leaves it off. Any JSON error returns false.
     */
    public static boolean isPlayFabEnabled() {
        boolean isPlayFabEnabled = false;
        try {
            if (!initialized) {
                if (ExtensionManager.config.getOrDefault("playFabTitleId", null) == null) {
                    return false;
                }
                JSONObject initializeConfigJSON = AppInitializeConfig.getInstance().getConfigJson();
                if (initializeConfigJSON == null) {
                    return false;
                }
                if (initializeConfigJSON.has("enablePlayfab") && !initializeConfigJSON.isNull("enablePlayfab")) {
                    isPlayFabEnabled = Boolean.parseBoolean(initializeConfigJSON.getString("enablePlayfab"));
                }
                // Filters load on every check, whether or not PlayFab ends up enabled; the add
                // methods skip names already listed.
                if (initializeConfigJSON.has("event_filter") && !initializeConfigJSON.isNull("event_filter")) {
                    JSONObject eventFilterJson = initializeConfigJSON.getJSONObject("event_filter");
                    if (eventFilterJson.has("includedEvents") && !eventFilterJson.isNull("includedEvents")) {
                        JSONArray includedEventsJson = eventFilterJson.getJSONArray("includedEvents");
                        for (int i = 0; i < includedEventsJson.length(); i++) {
                            PlayFabAnalyticsUtility.addIncludedEvent(includedEventsJson.getString(i));
                        }
                    }
                    if (eventFilterJson.has("excludedEvents") && !eventFilterJson.isNull("excludedEvents")) {
                        JSONArray excludedEventsJson = eventFilterJson.getJSONArray("excludedEvents");
                        for (int i2 = 0; i2 < excludedEventsJson.length(); i2++) {
                            PlayFabAnalyticsUtility.addExcludedEvent(excludedEventsJson.getString(i2));
                        }
                    }
                }
            }
            return isPlayFabEnabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLoggedIn() {
        return PlayFabLoginUtility.isLoggedIn();
    }

    /**
     * Requests a confirmation push from the server; errors from the call are ignored.
     */
    public static void sendPushRegistration() {
        if (pushDeviceToken != null) {
            try {
                PlayFabClientModels.AndroidDevicePushNotificationRegistrationRequest request = new PlayFabClientModels.AndroidDevicePushNotificationRegistrationRequest();
                request.DeviceToken = pushDeviceToken;
                request.ConfirmationMessage = "Push Notification Registration - Success";
                request.SendPushNotificationConfirmation = true;
                PlayFabClientAPI.AndroidDevicePushNotificationRegistration(request);
            } catch (Exception e) {
            }
        }
    }

    public static void clearPushToken() {
        pushDeviceToken = null;
    }

    /**
     * The title ID goes into PlayFabSettings before login because PlayFab requests are addressed
     * to that title; without a configured ID nothing happens.
     */
    public final void initializePlayFab() {
        logMessage("Initializing PlayFabManager");
        if (!initialized) {
            if (ExtensionManager.config.getOrDefault("playFabTitleId", null) == null) {
                return;
            }
            PlayFabSettings.TitleId = ExtensionManager.config.getOrDefault("playFabTitleId", null).toString();
            loginPlayFab();
        }
    }

    public final void loginPlayFab() {
        PlayFabLoginUtility.loginWithDeviceId();
    }

    /**
     * Any status other than "success" is kept as the push token for registration. After login,
     * registration runs on a new thread because the API call blocks.
     */
    public static void handleLoginStatus(String status) {
        if (!status.equalsIgnoreCase("success")) {
            pushDeviceToken = status;
        }
        if (!isLoggedIn()) {
            return;
        }
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PlayFabManager.registerPushNotification();
            }
        }).start();
    }

    public static void logMessage(String message) {
        Debug.log("<<PlayFab>> " + message);
    }

    /**
     * Joins the message and every detail line into one string, logs it and returns it. Example:
     * message "Invalid input" with details {"Id": ["too short"]} gives "Invalid input\nId: too
     * short". Returns null when there is no error.
     */
    public <RT> String formatError(PlayFabErrors.PlayFabResult<RT> result) {
        if (result == null || result.Error == null) {
            return null;
        }
        String errorToDisplay = "";
        if (result.Error.errorMessage != null) {
            errorToDisplay = "" + result.Error.errorMessage;
        }
        if (result.Error.errorDetails != null) {
            for (Map.Entry<String, List<String>> detailsPerError : result.Error.errorDetails.entrySet()) {
                for (String eachError : detailsPerError.getValue()) {
                    errorToDisplay = errorToDisplay + "\n" + detailsPerError.getKey() + ": " + eachError;
                }
            }
        }
        logMessage(errorToDisplay);
        return errorToDisplay;
    }
}
