/*
 * Reacts to a messaging-token refresh by logging the new token twice, once with a prefix and once
 * under a banner, and then subscribing the app to the "global" push topic through the push
 * manager.
 */
package com.taltavik.riextensions.pushmessage.util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.utilities.Debug;

/**
 * <Service Listener class to get token>
 */
public class AppInstanceIDService extends FirebaseMessagingService {

    public final void logToken(String token) {
        Debug.log("==============================Refreshed Token=====================================");
        Debug.log(token);

    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Debug.log("AppInstanceIDService.java : Refreshed token: " + refreshedToken);
        logToken(refreshedToken);

        // This runs on every token refresh, so the topic subscription is repeated each time a new
        // token arrives.
        PushMessageManager.subscribeToTopic("global");
    }
}
