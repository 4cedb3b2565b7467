/*
 * Receives incoming push messages, turns each message's data map into a JSON payload and routes
 * it. A payload with a "notification" entry is parsed as nested JSON, validated and passed to the
 * push manager, with an analytics event tracked first when the extension manager is not yet
 * initialized. Any other payload goes to the push manager's listener if one is registered, and is
 * otherwise only tracked and logged. The constructor stores the newest instance in a static field
 * that getInstance reads.
 */
package com.taltavik.riextensions.pushmessage.util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <Service listener class to receive callbacks on new push notification>
 */
public class PushMessagingService extends FirebaseMessagingService {
    /**
     * Each constructor call sets this, so it points to the most recently created service and stays
     * null until one exists.
     */
    public static PushMessagingService _instance = null;

    public PushMessagingService() {
        _instance = this;
    }

    public static PushMessagingService getInstance() {
        // When no instance exists, a new one is built, and its constructor also stores it in the
        // static field.
        if (_instance == null)
            return new PushMessagingService();
        else
            return _instance;
    }

    /**
     * <Log message>
     */
    public static void log(String message) {
        Debug.log("PushMessagingService >>> " + message);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only before initialization, and only when no context is set yet, the service itself
        // becomes the shared context, so later steps that need a context have one.
        if(!ExtensionManager.isInitialized)
            if(ExtensionManager.context==null) {
                ExtensionManager.context=this;
            }

        // The message's string data map becomes the payload, so the "notification" value is itself
        // a JSON string that handlePayload parses again.
        JSONObject payload = new JSONObject(remoteMessage.getData());
        log("payload received via FCM " + payload);
        handlePayload(payload);
    }

    public final void handlePayload(JSONObject payload) {
        //Check for notification type message
        Map<String, String> trackEventParameter = new HashMap<>();
        try {
            if (payload.has("notification")) {
                JSONObject notification = parseJson(payload.getString("notification"));
                if (!PushMessageManager.validateNotification(notification)) {
                    return;
                }

                // Only NON-STICKY notifications pass their JSON as a tracking parameter, and any
                // other type sends a null map. A missing notification_type throws JSONException,
                // so the notification is neither tracked nor delivered.
                if (notification.getString("notification_type").equals("NON-STICKY")) {
                    trackEventParameter.put("notification", notification.toString());
                } else {
                    trackEventParameter = null;
                }

                //analytics for receiving notification
                if(!ExtensionManager.isInitialized)
                    if (payload.has("title") && payload.has("body")) {
                        Utility.trackEvent(payload.getString("title"), payload.getString("body"), trackEventParameter,this);
                    }

                log("Received notification via Push Notification");
                PushMessageManager.receiveNewNotification(notification);
            } else {
                if (PushMessageManager.listener != null) {
                    PushMessageManager.listener.onMessageReceived(payload);
                } else {
                    //analytics for receiving message
                    if(!ExtensionManager.isInitialized)
                        if (payload.has("title") && payload.has("body")) {
                            Utility.trackEvent(payload.getString("title"), payload.getString("body"),null,this);
                        }

                    log("No listener is found to notify client " + payload);
                }
            }
        } catch (JSONException e) {
            // Malformed nested JSON or a missing key aborts handling of this payload, and the
            // error is only printed.
            e.printStackTrace();
        }
    }

    public final JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }
}
