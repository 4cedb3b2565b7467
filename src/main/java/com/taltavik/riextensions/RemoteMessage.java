package com.taltavik.riextensions;

import org.json.JSONArray;

/**
 * A message from remote config waiting to be shown in the game: title, body, optional buttons,
 * the view to show it on, how often it was applied before and how many sessions it may show in
 * (one unless the config says "max_sessions").
 */
public class RemoteMessage {
    public String title;
    public String body;
    public JSONArray buttons;
    public int appliedCount;
    public int viewID;
    public int maxSessions = 1;

    public RemoteMessage(String title, String body, JSONArray buttons, int appliedCount, int viewID) {
        this.title = title;
        this.body = body;
        this.buttons = buttons;
        this.appliedCount = appliedCount;
        this.viewID = viewID;
    }
}
