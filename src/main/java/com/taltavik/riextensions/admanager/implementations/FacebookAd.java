/*
 * Wraps Audience Network interstitials as an Ad and keeps the latest interstitial for each spot in
 * a static table. configure starts SDK initialisation and waits up to six seconds for it. It then
 * destroys any ad already stored for the spot, builds and loads a new interstitial with this
 * object as listener, and blocks until onAdLoaded, onError or cancelAd clears the loading flag.
 * When the ad is displayed, audio is muted and AdManager's listener is notified; when it is
 * dismissed, audio is unmuted and control returns to the game unless the ad was cancelled.
 * configure stores into the table that resetAll creates, so resetAll runs first.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.admanager.implementations.utils.AudienceNetworkInitializeHelper;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

public class FacebookAd extends Ad implements InterstitialAdListener, LifeCycleEventListener {

    public static DictionaryKeyValue adsBySpot;
    public boolean loading = false;
    public boolean loadFailed = false;
    public boolean shown = false;
    public boolean cancelled = false;
    public InterstitialAd interstitial;

    /**
     * Destroys every stored ad and starts a fresh table; if destroying fails part way through, the
     * old table is still cleared and then replaced.
     */
    public static void resetAll() {
        if (adsBySpot != null) {
            try {
                for (Object key : adsBySpot.keys()) {
                    FacebookAd ad = (FacebookAd) adsBySpot.get(key);
                    if (ad != null) {
                        ad.destroyAd();
                    }
                }
                adsBySpot.clear();
            } catch (Exception e) {
                adsBySpot.clear();
                log("ERROR while destroying list");
            }
        }
        adsBySpot = new DictionaryKeyValue();
        log("facebook init");
    }

    public void notifyShown() {
        AdManagerEvents listener = AdManager.listener;
        if (listener != null)
            listener.onAdDisplayed();
    }


    @Override
    public boolean configure(String spot, String key) {
        // loading is set first so that a failure at any step below, through handleLoadFailed, ends
        // with loading false and loadFailed true.
        loading = true;

        AudienceNetworkInitializeHelper.initialize();

        int retries = 6;
        // The post-decrement allows at most six one-second waits: with retries at 6, six sleeps
        // run before the count reaches zero and the check fails.
        while (!AudienceNetworkInitializeHelper.isInitialized() && retries-- > 0) {
            Utility.sleepMillis(1000);
            log("Waiting For Init To Finish");
        }

        if (!AudienceNetworkInitializeHelper.isInitialized()) {
            log("Audience Network not initialized yet..");
            handleLoadFailed();
            return false;
        }

        try {
            log("Audience Network Initialized" + AudienceNetworkInitializeHelper.isInitialized());
            try {
                // A failure while destroying the previous ad is logged, and loading continues.
                FacebookAd ad = (FacebookAd) adsBySpot.get(spot);
                if (ad != null) {
                    ad.destroyAd();
                    log("Destroyed Ad For Spot " + spot + " Before loading another one..");
                }
            } catch (Exception e) {
                log("Failed to destroy previous ad for this spot " + spot);
                e.printStackTrace();
            }

            // This object replaces the spot's entry before loading, so the next configure for the
            // same spot destroys it.
            adsBySpot.put(spot, this);

            // Instantiate the interstitial ad
            interstitial = new InterstitialAd(((Activity) ExtensionManager.activity), key);
            // Set this as the listener
            InterstitialAdListener listener = this;
            // Create the ad config and load the ad
            InterstitialAd.InterstitialLoadAdConfig config = interstitial
                    .buildLoadAdConfig()
                    .withAdListener(listener)
                    .build();


            AdSettings.addTestDevice("db1f241d387d03b0daf04a2e99cc4727");
            AdSettings.addTestDevice("5c10baa8ca751ed9bb504a2f90855b5f");
            AdSettings.addTestDevice("e7207d89-20a1-4172-a164-6c422c8b44c0");
            AdSettings.addTestDevice("dea102e6-b494-4265-9d40-5c0546bdcbf5");
            // Loading is asynchronous; the result arrives through onAdLoaded or onError on this
            // listener.
            interstitial.loadAd(config);


        } catch (Exception e) {
            // Any exception while building or loading marks the load as failed, which also ends
            // both wait loops.
            handleLoadFailed();
        }

        // Ends once an interstitial exists or loading has stopped; the loop after it is what waits
        // for the result.
        while (interstitial == null && loading) {
            Utility.sleepMillis(500);
        }

        // Wait until the listener reports the load result
        while (loading) {
            Utility.sleepMillis(500);
        }

        // Only a loaded ad is registered for lifecycle events, which lets onExit destroy it.
        if (loadFailed)
            return false;
        else
            ExtensionManager.lifeCycleListeners.add(this);

        return true;
    }

    @Override
    public boolean isShown() {
        // Waits adShowDelay milliseconds so onInterstitialDisplayed has a chance to set shown
        // before it is read.
        Utility.sleepMillis(ExtensionManager.adShowDelay);
        return shown;
    }

    @Override
    public void showAd(String id) {
        // Cleared first so isShown reflects this show rather than an earlier one.
        shown = false;
        interstitial.show();
    }

    @Override
    public void cancelAd() {
        // Also releases a configure blocked on loading, which then returns false; cancelled
        // suppresses returnFromAd.
        cancelled = true;
        loading = false;
        loadFailed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onBackKey(Object data) {

    }

    @Override
    public void onResume(Object data) {

    }

    @Override
    public void onPause(Object data) {

    }

    @Override
    public void onExit(Object data) {
        // Destroys and drops the interstitial on exit; the null check lets repeated exits pass
        // harmlessly.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        // A load error ends the configure wait with a failure result.
        handleLoadFailed();
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        handleLoaded();
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        // Audio is muted while the interstitial is displayed and restored when it is dismissed.
        AdManager.muteAudio((Context) ExtensionManager.activity);
        handleShown();
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        AdManager.unmuteAudio((Context) ExtensionManager.activity);
        handleClosed();
    }

    public final void handleClosed() {
        log("facebook ad closed");
        returnFromAd();
    }

    public final void handleLoadFailed() {
        log("facebook ad failed to load");
        loading = false;
        loadFailed = true;
    }

    public final void handleLoaded() {
        log("facebook ad loaded");
        loading = false;
        loadFailed = false;
    }

    public final void handleShown() {
        log("facebook ad shown");
        shown = true;
        notifyShown();
    }

    public void returnFromAd() {
        if (!cancelled)
            if (AdManager.listener != null)
                AdManager.returnFromAd();
    }

    public static void log(String message) {
        Debug.log("<<FacebookAd>> " + message);
    }

    /**
     * Destruction errors are only printed, so callers such as resetAll and configure can continue.
     */
    public final void destroyAd() {
        try {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
