/*
 * Logs in to PlayFab with the advertising ID as the Android device ID, creating an account if
 * needed, and holds the logged-in flag that PlayFabManager and analytics buffering read. Success
 * passes on to PlayFabManager.handleLoginStatus for push registration; failure only logs.
 */
package com.taltavik.riextensions.playfab;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.playfab.PlayFabErrors;
import com.taltavik.riextensions.utilities.Utility;

public class PlayFabLoginUtility {
    public static boolean loggedIn = false;

    public static void resetLoginState() {
        loggedIn = false;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void loginWithDeviceId() {
        PlayFabClientModels.LoginWithAndroidDeviceIDRequest request = new PlayFabClientModels.LoginWithAndroidDeviceIDRequest();
        request.AndroidDeviceId = Utility.getAdvertisingId();
        request.CreateAccount = true;
        // Synchronous call, so the calling thread waits for the server's result.
        PlayFabErrors.PlayFabResult<PlayFabClientModels.LoginResult> result = PlayFabClientAPI.LoginWithAndroidDeviceID(request);
        if (result != null && result.Result != null) {
            onLoginSuccess();
        } else if (result != null && result.Error != null) {
            PlayFabManager.getInstance().formatError(result);
            onLoginFailure();
        } else {
            onLoginFailure();
        }
    }

    public static void onLoginFailure() {
        PlayFabManager.logMessage("Login Failure");
    }

    public static void onLoginSuccess() {
        PlayFabManager.logMessage("Login Successful");
        // The flag is set before handleLoginStatus, because that method returns early while not
        // logged in.
        loggedIn = true;
        PlayFabManager.handleLoginStatus("success");
    }
}
