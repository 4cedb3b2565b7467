/*
 * Wraps Chartboost interstitials as an Ad. configure starts the SDK once on the UI thread and asks
 * it to cache an interstitial. It then blocks the calling thread, polling until a handle method, a
 * thrown cache call or cancelAd clears the loading flag. The handle methods update the shared
 * flags, mute or unmute audio, and notify AdManager's listener; showAd clears shown and isShown
 * reads it after a delay. Once an ad is cached, the singleton instance is added to the lifecycle
 * listeners so that activity events are forwarded to the SDK.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.admanager.implementations.utils.ChartboostDelegate;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

public class ChartboostAd extends Ad implements LifeCycleEventListener {

    /**
     * The most recently constructed object; getInstance creates one only when none exists.
     */
    public static ChartboostAd instance;
    /**
     * Set inside the UI-thread task, so startChartboost checks it before posting and again on the
     * UI thread, where a second queued task returns without starting the SDK twice.
     */
    public static boolean started;
    public static DictionaryKeyValue adCache;
    public boolean shown;
    public boolean loading = false;
    public boolean failedToLoad, cancelled;

    public ChartboostAd() {
        instance = this;
        log("instance et = " + instance);
    }

    public static void log(String message) {
        Debug.log("<<ChartboostAd>> " + message + " instance = " + instance);
    }

    public static void init() {
        log("Chartboost interstitial init()");
        adCache = new DictionaryKeyValue();
        started = false;
    }

    public static ChartboostAd getInstance() {
        return instance == null ? new ChartboostAd() : instance;
    }

    public static void startChartboost() {
        if (started)
            return;
        ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (started)
                    return;

                started = true;

                Chartboost.startWithAppId(((Activity) ExtensionManager.activity), (String) ExtensionManager.config.get("chartboost_app_id"), (String) ExtensionManager.config.get("chartboost_signature"));
                Chartboost.onCreate(((Activity) ExtensionManager.activity));
                Chartboost.onStart(((Activity) ExtensionManager.activity));
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                // Auto-caching is off, so an interstitial is cached only when configure requests
                // it.
                Chartboost.setAutoCacheAds(false);
                Chartboost.setDelegate(new ChartboostDelegate());
            }
        });

    }

    @Override
    public boolean configure(final String adId, String adParams) {
        startChartboost();
        log("cacheAd(" + adId + ")");
        if (ExtensionManager.config.get("chartboost_app_id") == null) {
            log("chartboost Interstitial_key not found");
            return false;
        }
        if (ExtensionManager.config.get("chartboost_signature") == null) {
            log("chartboost Interstitial_signature not found");
            return false;
        }

        adCache.put("" + adId, instance);
        // loading is set before the cache request is posted so that the wait loop below blocks
        // until handleLoaded, handleLoadFailed, a thrown cache call or cancelAd sets it false.
        loading = true;
        cancelled = false;

        ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Chartboost.cacheInterstitial(adId);
                } catch (Exception e) {
                    e.printStackTrace();
                    failedToLoad = true;
                    loading = false;
                }
            }
        });

        // Wait until the delegate reports the load result
        while (loading) {
            Utility.sleepMillis(500);
        }

        // cancelAd also sets failedToLoad, so a cancelled load returns false here.
        if (failedToLoad) {
            log("Chartboost failed to cache Ad");
            return false;
        }

        // Registers for activity lifecycle events only after a successful cache.
        ExtensionManager.lifeCycleListeners.add(getInstance());

        log("Chartboost ad cached");
        return true;
    }

    @Override
    public boolean isShown() {
        log("isShown()");
        // Waits adShowDelay milliseconds first, so the shown callback has time to arrive before
        // the flag is read.
        Utility.sleepMillis(ExtensionManager.adShowDelay);
        return shown;
    }

    @Override
    public void showAd(String id) {
        log("showAd()");
        // Cleared before showing, so isShown reports true only after handleShown runs for this
        // show.
        shown = false;
        Chartboost.showInterstitial(id);
    }

    @Override
    public void cancelAd() {
        log("cancelAd()");
        // cancelled suppresses the later return to the game, and clearing loading while
        // failedToLoad is set makes a waiting configure return false.
        cancelled = true;
        loading = false;
        failedToLoad = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public void onBackKey(Object data) {
        Chartboost.onBackPressed();
    }

    @Override
    public void onResume(Object data) {
        Chartboost.onResume(((Activity) ExtensionManager.activity));
    }

    @Override
    public void onPause(Object data) {
        Chartboost.onPause((Activity) ExtensionManager.activity);
    }

    @Override
    public void onExit(Object data) {
        Chartboost.onDestroy((Activity) ExtensionManager.activity);
    }

    @Override
    public void onStart() {
        Chartboost.onStart(((Activity) ExtensionManager.activity));
    }

    @Override
    public void onStop() {
        Chartboost.onStop(((Activity) ExtensionManager.activity));
    }

    public void handleLoaded() {
        Debug.log("Chartboost ad loaded");
        loading = false;
        failedToLoad = false;
    }

    /**
     * Sets shown for isShown, mutes audio while the interstitial covers the game, and tells the
     * listener the ad was displayed.
     */
    public void handleShown() {
        Debug.log("Chartboost ad shown");
        shown = true;
        AdManager.muteAudio((Context) ExtensionManager.activity);
        notifyShown();
    }

    /**
     * Restores audio and, unless the ad was cancelled, hands control back through
     * AdManager.returnFromAd.
     */
    public void handleClosed() {
        Debug.log("Chartboost ad closed");
        AdManager.unmuteAudio((Context) ExtensionManager.activity);
        returnFromAd();
    }

    /**
     * Ends the configure wait with a failure result.
     */
    public void handleLoadFailed() {
        Debug.log("Chartboost ad failed to load");
        loading = false;
        failedToLoad = true;
    }

    public void notifyShown() {
        log("adShown()");
        AdManagerEvents listener = AdManager.listener;
        if (listener != null)
            listener.onAdDisplayed();
    }

    /**
     * Calls AdManager.returnFromAd only when the ad was not cancelled and a listener is set.
     */
    public void returnFromAd() {
        log("returnFromAd()");
        if (!cancelled)
            if (AdManager.listener != null)
                AdManager.returnFromAd();
    }
}
