// Stand-in for Kochava's Tracker: takes the configuration, no attribution is ever received.
package com.kochava.base;

import android.content.Context;

public class Tracker {
    public static void configure(Configuration config) {
    }

    public static String getAttribution() {
        return "";
    }

    public static class Configuration {
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        /**
         * The listener is dropped here; Kochava calls it once attribution arrives.
         */
        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            return this;
        }
    }
}
