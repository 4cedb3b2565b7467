// Stand-in for UnityAds: initializes, but no placement is ever ready; a show reports SHOW_ERROR to the listener.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static volatile boolean initialized;
    private static IUnityAdsListener listener;

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        initialized = true;
        listener = adsListener;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Always false here; Unity Ads gives true once the placement has loaded.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener l = listener;
        if (l != null) l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
    }
}
