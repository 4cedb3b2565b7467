// Stand-in for the Facebook SDK entry: keeps its init flag; no Facebook app is connected.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
