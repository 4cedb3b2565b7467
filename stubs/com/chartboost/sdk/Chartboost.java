// Stand-in for Chartboost: no ad is ever found; caching or showing reports NO_AD_FOUND to the delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public final class Chartboost {
    public enum CBPIDataUseConsent { UNKNOWN, NO_BEHAVIORAL, YES_BEHAVIORAL }

    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {}
    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}

    public static boolean onBackPressed() {
        return false;
    }

    public static void setLoggingLevel(CBLogging.Level level) {}
    public static void setAutoCacheAds(boolean autoCacheAds) {}

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent c) {
    }

    public static void cacheInterstitial(String location) {
        if (delegate != null) delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static void showInterstitial(String location) {
        // Showing only repeats the caching failure, so no display, click or close callback and no
        // shouldDisplay question ever reaches the delegate here, unlike the Chartboost SDK showing
        // a cached ad.
        cacheInterstitial(location);
    }

    public static void cacheRewardedVideo(String location) {
        if (delegate != null) delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static void showRewardedVideo(String location) {
        cacheRewardedVideo(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }
}
