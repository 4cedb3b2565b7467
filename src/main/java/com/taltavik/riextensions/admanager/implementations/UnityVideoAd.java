/*
 * Wraps a Unity Ads video placement as a VideoAd for AdManager, using the same configure steps,
 * readiness wait and adapter routing as UnityAd. configure must succeed before showAd, because it
 * stores the placement that is shown. A start callback sets the shared static wasShown, mutes
 * audio and notifies AdManager's listener. A finish unmutes audio and reports returnFromAd unless
 * the ad is disposed, then rewards a completed view or logs a skipped one. dispose has the same
 * effect as UnityAd.cancelAd: it blocks returnFromAd and forces configure to fail.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.admanager.VideoAd;
import com.taltavik.riextensions.admanager.implementations.utils.UnityAdsAdapter;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Wrapper that lets the AdManager handle Unity video ads just like any other ad network ads.
 *
 */
public class UnityVideoAd extends VideoAd implements LifeCycleEventListener, IUnityAdsListener {
    /**
     * Cleared by onAdLoaded, and set by onAdFailed and dispose. configure fails while it is true.
     */
    public boolean loadFailed = false;
    /**
     * Set only by dispose, and it stops onAdDismissed from reporting returnFromAd.
     */
    public boolean disposed = false;
    public UnityVideoAd(){
    }
    /**
     * Null until configure succeeds, and read by showAd.
     */
    public String placementId = null;

    /**
     * Static and shared by all instances; reset by initUnityVideoAd and showAd.
     */
    public static boolean wasShown;
    public static void initUnityVideoAd(){
        logUnityVideoAd("unity video ad init");
        wasShown=false;
    }


    @Override
    public boolean configure(String spot, String adUnitId) {
        // Returns false when offline, before the SDK is touched or a listener is registered.
        if (!Utility.isNetworkConnected()) {
            return false;
        }
        DictionaryKeyValue eventParams = new DictionaryKeyValue();
        eventParams.put("unity video ad spot", spot);

        if (ExtensionManager.config.get("unity_key") == null) {
            logUnityVideoAd("unity_key not found");
            return false;
        }


        // This key is fixed, not derived from spot or adUnitId, so every video placement depends
        // on this one entry.
        if (ExtensionManager.config.get("unityVideo_video") == null) {
            logUnityVideoAd("unity video spot id not found");
            return false;
        }

        logUnityVideoAd("Unity video about to cache for " + adUnitId);
        // Registered under adUnitId, the same key the adapter uses to route per-placement
        // callbacks.
        UnityAdsAdapter.registerListener(adUnitId, this);
        try {
            if (!UnityAds.isInitialized()) {
                // If UnityAd already initialized the SDK, this call is skipped, and both wrappers
                // share the one adapter instance as the SDK listener.
                UnityAds.initialize((Activity) ExtensionManager.activity, (String) ExtensionManager.config.get("unity_key"), UnityAdsAdapter.getInstance(), false);
            }
        } catch (Exception e) {
            // An initialization exception marks loadFailed, so configure returns false once the
            // wait below ends.
            onAdFailed();
        }

        // wait up to ten seconds for the placement to become ready
        int waitDuration = 10;
        // Each pass sleeps one second before it tests readiness. Success therefore blocks for one
        // to ten seconds, and failure blocks for the full ten.
        while (waitDuration > 0) {
            Utility.sleepMillis(1000);
            waitDuration--;
            if (UnityAds.isReady(adUnitId)) {
                break;
            }
        }

        // An error delivered during the wait fails configure even when the placement reports
        // ready. Unlike UnityAd, this path logs nothing.
        if (loadFailed || !UnityAds.isReady(adUnitId)) {
            return false;
        }


        ExtensionManager.lifeCycleListeners.add(this);
        this.placementId = adUnitId;
        return true;
    }

    @Override
    public boolean isShown(){
        // Waits ExtensionManager.waitTimeMillis so that onUnityAdsStart can arrive before wasShown
        // is read.
        Utility.sleepMillis(ExtensionManager.waitTimeMillis);
        return wasShown;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onPause(Object data) {

    }

    @Override
    public void onResume(Object data) {

    }

    @Override
    public void onDestroy(Object data) {

    }

    @Override
    public void onNewIntent(Object data) {

    }

    public void notifyAdEvent() {
        AdManagerEvents listener = AdManager.listener;
        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    public void onAdClosed() {
        logUnityVideoAd("unity video ad closed");
        // Restores the audio muted in onAdShown before the dismissal is reported.
        AdManager.unmuteAudio((Context) ExtensionManager.activity);
        onAdDismissed();
    }

    public void onAdFailed() {
        logUnityVideoAd("unity video ad failed to load");
        loadFailed = true;
    }

    public void onAdLoaded() {
        logUnityVideoAd("unity video ad loaded");
        loadFailed = false;
    }

    public void onAdShown() {
        logUnityVideoAd("unity video ad shown");
        wasShown = true;
        AdManager.muteAudio((Context) ExtensionManager.activity);
        notifyAdEvent();
    }

    /**
     * Unless disposed, every finish is reported as returnFromAd; rewards are handled separately in
     * onUnityAdsFinish.
     */
    public void onAdDismissed() {
        ExtensionManager.lifeCycleListeners.remove(this);
        if (!disposed && AdManager.listener != null) {
            AdManager.returnFromAd();
        }
    }

    @Override
    public void dispose() {
        // Marks the ad both disposed and failed, so a later finish skips returnFromAd and a later
        // configure returns false.
        disposed=true;
        loadFailed=true;
    }

    /**
     * Passes this ad to AdManager so it can credit the reward. It is called only for a COMPLETED
     * finish.
     */
    public void rewardUser() {
        AdManager.rewardUser(this);
    }

    public void logSkippedAd() {
        AdManager.logSkippedAd(this);
    }

    // Implementation of UnityAdsListener

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorDetails) {
        // Called for every Unity error, because the adapter forwards errors to all registered
        // listeners regardless of placement.
        logUnityVideoAd("onUnityAdsError(" + unityAdsError + "," + errorDetails + ")");
        onAdFailed();


    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState resultParams) {
        logUnityVideoAd("onUnityAdsFinish(" + placementId + "," + resultParams + ")");
        // Closing runs before rewarding, so AdManager gets returnFromAd before rewardUser for a
        // completed view.
        onAdClosed();

        // Any other finish state, such as ERROR, gets neither a reward nor a skip log. This check
        // does not look at disposed.
        if (resultParams == UnityAds.FinishState.COMPLETED) {

            rewardUser();
        } else if (resultParams == UnityAds.FinishState.SKIPPED) {
            logSkippedAd();
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        logUnityVideoAd("onUnityAdsReady(" + placementId + ")");
        onAdLoaded();
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        logUnityVideoAd("onUnityAdsStart(" + placementId + ")");
        // Also mutes audio and notifies AdManager's listener, both through onAdShown.
        onAdShown();
    }


    public static void logUnityVideoAd(String message) {
        Debug.log("UnityAdVideo>>> " + message);
    }

    /**
     * The spot argument is ignored; the placement comes from configure.
     */
    @Override
    public void showAd(String spot) {
        wasShown=false;
        UnityAds.show((Activity) ExtensionManager.activity, this.placementId);

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
