/*
 * Carries one remote-config message's title and the number of sessions it may appear in. The
 * constructor stores the title, and maxSessions starts at one until code elsewhere sets it.
 */
package com.taltavik.riextensions;

import org.json.JSONArray;

/**
 * A message from remote config waiting to be shown in the game: the title it is stored under and
 * how many sessions it may show in (one unless the config says "max_sessions").
 */
public class RemoteMessage {
    public String title;
    public int maxSessions = 1;

    public RemoteMessage(String title, String body, JSONArray buttons, int appliedCount, int viewID) {
        this.title = title;
    }
}
