// Stand-in for FlurryAgent: nothing is sent; events are kept in memory for the run, as "name{parameters}".
package com.flurry.android;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
    public static final List<String> loggedEvents = new ArrayList<>();

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void setAge(int age) {
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        // Keeps the event in memory as its id and sorted parameters, where Flurry sends it to its
        // servers and exposes no such list.
        loggedEvents.add(eventId + new TreeMap<>(parameters));
    }

    public static synchronized void logPayment(int responseCode, Intent intent, Map<String, String> parameters) {
        loggedEvents.add("payment");
    }

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) { return this; }
        public Builder withConsent(FlurryConsent consent) { return this; }
        public Builder withCaptureUncaughtExceptions(boolean capture) { return this; }
        public Builder withContinueSessionMillis(long millis) { return this; }
        public Builder withLogLevel(int level) { return this; }

        public void build(Context context, String apiKey) {
        }
    }
}
