// Stand-in for the Facebook SDK entry: no Facebook app is connected, so initializing does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static synchronized void sdkInitialize(Context context) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }
}
