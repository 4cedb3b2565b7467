// Stand-in for AppsFlyerLib: no attribution service; start reports a failed conversion lookup, events are not sent.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (listener != null) listener.onConversionDataFail("AppsFlyer is not available");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
