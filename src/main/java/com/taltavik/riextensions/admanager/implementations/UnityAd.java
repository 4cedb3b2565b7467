/*
 * Wraps a Unity Ads placement as an Ad that AdManager can configure, show and cancel. configure
 * checks the network and the config entries, registers this instance with UnityAdsAdapter, and
 * starts the Unity SDK if it is not running yet. It then blocks while it polls for readiness, and
 * stores the placement id only on success. Unity callbacks arrive through the adapter and update
 * shared state: ready clears loadFailed, error sets it, start sets the static wasShown and mutes
 * audio, and finish unmutes audio and reports returnFromAd. configure must succeed before showAd,
 * which shows the stored placement.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.admanager.implementations.utils.UnityAdsAdapter;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAd extends Ad implements LifeCycleEventListener, IUnityAdsListener {
    /**
     * Null until configure succeeds, and showAd passes it to UnityAds.show.
     */
    public String placementId = null;
    /**
     * Set only by cancelAd. Once it is true, onAdDismissed no longer calls AdManager.returnFromAd.
     */
    public boolean disposed = false;
    /**
     * Static, so it is shared by every UnityAd instance; initUnityAd and showAd reset it to
     * false.
     */
    public static boolean wasShown;
    public UnityAd (){
    }

    public static void initUnityAd(){
        logUnityAd("unity ad init");
        wasShown=false;
    }

    @Override
    public void onPause(Object data) {

    }

    @Override
    public void onNewIntent(Object data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onResume(Object data) {

    }

    @Override
    public void onDestroy(Object data) {

    }

    /**
     * Set by onAdFailed and cancelAd and cleared by onAdLoaded. configure returns false while it
     * is true, even if the placement reports ready.
     */
    public boolean loadFailed = false;



    @Override
    public boolean configure(String spot, String adUnitId) {

        // Returns early when offline, before any listener is registered or the SDK is touched.
        if (!Utility.isNetworkConnected()) {
            return false;
        }

        if (ExtensionManager.config.get("unity_key") == null) {
            logUnityAd("unity_key not found");
            return false;
        }

        // The entry is looked up by spot, but only its presence is checked; the placement actually
        // used is adUnitId.
        if (ExtensionManager.config.get("unity_" + spot) == null) {
            logUnityAd( "unity spot id not found");
            return false;
        }

        logUnityAd(  "Unity about to cache " + spot);
        // Registered under adUnitId, the placement id that readiness and the adapter's
        // per-placement routing use.
        UnityAdsAdapter.registerListener(adUnitId, this);

        try {
            if (!UnityAds.isInitialized()) {
                // The shared adapter is passed as the SDK listener, so callbacks reach this
                // instance only through the adapter's map. The final false is the test-mode flag.
                UnityAds.initialize((Activity) ExtensionManager.activity, (String) ExtensionManager.config.get("unity_key"), UnityAdsAdapter.getInstance(), false);
            }
        } catch (Exception e) {
            // An initialization exception only marks loadFailed. The wait below still runs, and
            // the check after it then returns false.
            onAdFailed();
        }

        // wait up to ten seconds for the placement to become ready
        int waitDuration = 10;
        // Blocks the calling thread. Each pass sleeps one second before it checks, so an
        // already-ready placement still costs one second and a never-ready one costs ten.
        while (waitDuration > 0) {
            Utility.sleepMillis(1000);
            waitDuration--;
            if (UnityAds.isReady(adUnitId)) {
                break;
            }
        }

        // loadFailed is checked as well, so an SDK error reported during the wait fails configure
        // even when isReady is true.
        if (loadFailed || !UnityAds.isReady(adUnitId)) {
            logUnityAd( "Unity ads not ready for spot" + spot);
            return false;
        }

        // Added only on success, and onAdDismissed removes it again.
        ExtensionManager.lifeCycleListeners.add(this);
        // showAd shows this placement, so it must be stored before the ad is shown.
        this.placementId = adUnitId;
        return true;

    }


    @Override
    public boolean isShown() {
        // Sleeps for ExtensionManager.waitTimeMillis first, which gives onUnityAdsStart time to
        // set wasShown after showAd.
        Utility.sleepMillis(ExtensionManager.waitTimeMillis);
        return wasShown;
    }

    /**
     * Tells AdManager's listener, if there is one, that an ad is on screen. It is called from
     * onAdShown.
     */
    public void notifyAdEvent() {
        AdManagerEvents listener = AdManager.listener;
        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    public final void onAdClosed() {
        logUnityAd("unity ad closed");
        onAdDismissed();
    }

    public final void onAdFailed() {
        logUnityAd("unity ad failed to load");
        loadFailed = true;
    }

    public final void onAdLoaded() {
        logUnityAd("unity ad loaded");
        loadFailed = false;
    }

    public final void onAdShown() {
        logUnityAd("unity ad shown");
        wasShown=true;
        notifyAdEvent();
    }

    /**
     * Unless disposed, any finish, completed or skipped, is reported to AdManager as returnFromAd.
     */
    public void  onAdDismissed(){
        ExtensionManager.lifeCycleListeners.remove(this);
        if (!disposed && AdManager.listener != null) {
            AdManager.returnFromAd();
        }
    }

    @Override
    public synchronized void cancelAd() {
        // Marking the ad disposed stops a later finish from calling returnFromAd, and setting
        // loadFailed makes a later configure report failure.
        disposed=true;
        loadFailed=true;
    }

    // Implementation of UnityAdsListener
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorDetails) {
        // Reached for any Unity error, because the adapter forwards errors to every registered
        // listener and not only to this placement's.
        logUnityAd( "onUnityAdsError(" + unityAdsError + "," + errorDetails + ")");
        onAdFailed();
        DictionaryKeyValue eventParams = new DictionaryKeyValue();
        eventParams.put("unity ad error", unityAdsError);
        eventParams.put("unity ad error string", errorDetails);

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState resultParams) {
        // Restores the audio muted in onUnityAdsStart before the close is reported.
        AdManager.unmuteAudio((Context) ExtensionManager.activity);
        onAdClosed();
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        logUnityAd("onUnityAdsReady(" + placementId + ")");
        onAdLoaded();
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // Sets wasShown and notifies the listener before audio is muted.
        onAdShown();
        AdManager.muteAudio((Context) ExtensionManager.activity);
    }


    public static void logUnityAd(String message) {
        Debug.log("UnityAdInterstitial>>> " + message);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Ignores spot and shows the placement stored by configure; clears wasShown first so
     * isShown only sees a start from this showing.
     */
    @Override
    public void showAd(String spot) {
        wasShown=false;
        UnityAds.show((Activity) ExtensionManager.activity, this.placementId);
    }


}
