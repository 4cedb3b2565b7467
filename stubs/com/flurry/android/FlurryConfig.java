// Stand-in for FlurryConfig: no remote values; a fetch reports an error to the listeners.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;

public class FlurryConfig {
    private static final FlurryConfig instance = new FlurryConfig();
    private final List<FlurryConfigListener> listeners = new ArrayList<>();

    public static FlurryConfig getInstance() {
        return instance;
    }

    public synchronized void resetState() {
        listeners.clear();
    }

    public synchronized void registerListener(FlurryConfigListener listener) {
        listeners.add(listener);
    }

    public void fetchConfig() {
        // Always reports an error without retrying, where Flurry fetches remote values in the
        // background.
        for (FlurryConfigListener l : new ArrayList<>(listeners)) l.onFetchError(false);
    }

    public boolean activateConfig() {
        return false;
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
