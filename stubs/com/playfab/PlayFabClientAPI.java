// Stand-in for the PlayFab client API: the game's server is not reachable from this build, so every call
// answers with PlayFab's error for an unreachable service (no login, no title data, no purchase is validated).
package com.playfab;

import java.util.concurrent.FutureTask;

public class PlayFabClientAPI {
    /**
     * Every call here gets this error with Result left null, instead of sending a request to
     * PlayFab.
     */
    static <T> PlayFabErrors.PlayFabResult<T> unreachable() {
        PlayFabErrors.PlayFabResult<T> result = new PlayFabErrors.PlayFabResult<T>();
        result.Error = new PlayFabErrors.PlayFabError();
        result.Error.pfErrorCode = PlayFabErrors.PlayFabErrorCode.ServiceUnavailable;
        result.Error.httpStatus = "ServiceUnavailable";
        result.Error.errorMessage = "PlayFab title " + PlayFabSettings.TitleId + " is not reachable";
        return result;
    }

    public static PlayFabErrors.PlayFabResult<PlayFabClientModels.LoginResult> LoginWithAndroidDeviceID(PlayFabClientModels.LoginWithAndroidDeviceIDRequest request) {
        return unreachable();
    }

    public static PlayFabErrors.PlayFabResult<PlayFabClientModels.AndroidDevicePushNotificationRegistrationResult> AndroidDevicePushNotificationRegistration(PlayFabClientModels.AndroidDevicePushNotificationRegistrationRequest request) {
        return unreachable();
    }

    public static PlayFabErrors.PlayFabResult<PlayFabClientModels.ExecuteCloudScriptResult> ExecuteCloudScript(PlayFabClientModels.ExecuteCloudScriptRequest request) {
        return unreachable();
    }

    public static PlayFabErrors.PlayFabResult<PlayFabClientModels.GetTitleDataResult> GetTitleData(PlayFabClientModels.GetTitleDataRequest request) {
        return unreachable();
    }

    public static PlayFabErrors.PlayFabResult<PlayFabClientModels.ValidateGooglePlayPurchaseResult> ValidateGooglePlayPurchase(PlayFabClientModels.ValidateGooglePlayPurchaseRequest request) {
        return unreachable();
    }

    public static FutureTask<PlayFabErrors.PlayFabResult<PlayFabClientModels.WriteEventResponse>> WritePlayerEventAsync(final PlayFabClientModels.WriteClientPlayerEventRequest request) {
        return new FutureTask<PlayFabErrors.PlayFabResult<PlayFabClientModels.WriteEventResponse>>(PlayFabClientAPI::<PlayFabClientModels.WriteEventResponse>unreachable);
    }
}
