// Stand-in for Audience Network's InterstitialAd: never loaded; a load reports "No Fill" to its listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Always reports NO_FILL synchronously; the real ad requests a fill from the network and calls
     * the listener later.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        if (config.listener != null) config.listener.onError(this, AdError.NO_FILL);
    }

    public boolean show() {
        return false;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void destroy() {
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
