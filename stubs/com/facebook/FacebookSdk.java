// Stand-in for the Facebook SDK entry: keeps its init flags; no Facebook app is connected.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile boolean autoInitEnabled;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
