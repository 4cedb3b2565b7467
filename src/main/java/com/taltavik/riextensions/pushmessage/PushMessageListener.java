/*
 * Callback contract for handing a received push message over as JSON.
 */
package com.taltavik.riextensions.pushmessage;

import org.json.JSONObject;

public interface PushMessageListener {
    void onMessageReceived(JSONObject message);
}
