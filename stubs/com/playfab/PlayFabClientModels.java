// Stand-in for the PlayFab client SDK's request and result models: the fields the project sets and reads.
package com.playfab;

import java.util.List;
import java.util.Map;

public class PlayFabClientModels {
    public static class LoginWithAndroidDeviceIDRequest {
        public String AndroidDeviceId;
        public Boolean CreateAccount;
    }

    /**
     * Empty here, unlike the SDK's LoginResult, which carries PlayFabId and SessionTicket.
     */
    public static class LoginResult {
    }

    public static class AndroidDevicePushNotificationRegistrationRequest {
        public String DeviceToken;
        public String ConfirmationMessage;
        public Boolean SendPushNotificationConfirmation;
    }

    public static class AndroidDevicePushNotificationRegistrationResult {
    }

    public static class ExecuteCloudScriptRequest {
        public String FunctionName;
        public Boolean GeneratePlayStreamEvent;
    }

    public static class ExecuteCloudScriptResult {
        public Object FunctionResult;
    }

    public static class GetTitleDataRequest {
    }

    public static class GetTitleDataResult {
        public Map<String, String> Data;
    }

    public static class ValidateGooglePlayPurchaseRequest {
        public String CatalogVersion;
        public String CurrencyCode;
        public Long PurchasePrice;
        public String ReceiptJson;
        public String Signature;
    }

    public static class ValidateGooglePlayPurchaseResult {
        public List<Object> Fulfillments;
    }

    public static class WriteClientPlayerEventRequest {
        public String EventName;
        public Map<String, Object> Body;
    }

    /**
     * The SDK's version holds an EventId; this has none.
     */
    public static class WriteEventResponse {
    }
}
