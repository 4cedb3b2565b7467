// Stand-in for Kochava's Tracker: configuration is kept, no attribution is ever received.
package com.kochava.base;

import android.content.Context;

public class Tracker {
    static Configuration configuration;

    public static void configure(Configuration config) {
        configuration = config;
    }

    public static String getAttribution() {
        return "";
    }

    public static class Configuration {
        String appGuid;
        AttributionUpdateListener listener;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
