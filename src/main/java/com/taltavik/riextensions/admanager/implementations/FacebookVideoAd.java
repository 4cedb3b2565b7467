/*
 * Loads and shows Audience Network rewarded video ads, keeping at most one live ad per spot in the
 * static adsBySpot map. configure() waits up to six one-second checks for SDK initialization,
 * destroys any ad already stored for the spot and registers this one. It then polls the loading
 * flag every 500 ms until the load callback clears it. Listener callbacks drive the rest: the
 * impression mutes audio and marks the ad shown, completion grants the reward, and closing
 * unmutes, stops lifecycle listening and reports to AdManager. destroyAll() creates the map that
 * configure() writes to, so it has to run first.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.admanager.VideoAd;
import com.taltavik.riextensions.admanager.implementations.utils.AudienceNetworkInitializeHelper;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Rewarded video ad, with at most one live ad per spot, tracked in adsBySpot. configure() blocks the
 * caller until the SDK reports a result.
 */
public class FacebookVideoAd extends VideoAd implements LifeCycleEventListener {

    /**
     * Maps each spot name to the ad that last configured it; destroyAll() replaces it with a new
     * map.
     */
    public static DictionaryKeyValue adsBySpot;
    public boolean failed;
    public boolean loading;
    public boolean shown;
    public RewardedVideoAd rewardedAd;
    /**
     * Set by cancel(); it stops notifyManager() from reporting the close.
     */
    public boolean destroyed = false;

    /**
     * Destroys every stored SDK ad, then starts from a fresh empty map, also on first use while
     * adsBySpot is still null. If one destroy throws, the remaining ads are skipped and the map is
     * cleared anyway.
     */
    public static void destroyAll() {
        if (adsBySpot != null) {
            try {
                //destroy all ads
                for (Object key : adsBySpot.keys()) {
                    FacebookVideoAd facebookVideoAd = ((FacebookVideoAd) adsBySpot.get(key));
                    if (facebookVideoAd != null) {
                        facebookVideoAd.destroyAd();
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

    public static void log(String string) {
        Debug.log("<<FacebookVideoAd>> " + string);
    }

    @Override
    public boolean configure(String spot, String unitId) {
        loading = true;
        AudienceNetworkInitializeHelper.initialize();
        // Six checks of 1000 ms give initialization about six seconds before the load is
        // abandoned.
        int maxChecks = 6;
        int numOfChecks = 0;

        while (!AudienceNetworkInitializeHelper.isInitialized() && numOfChecks < maxChecks) {
            Utility.sleepMillis(1000);
            log("Waiting For Init To Finish");
            numOfChecks++;
        }

        if (!AudienceNetworkInitializeHelper.isInitialized()) {
            log("Audience Network not initialized yet..");
            // Goes through markFailed() so both flags match a failed load.
            markFailed();
            return false;
        } else {
            log("Audience Network Initialized" + AudienceNetworkInitializeHelper.isInitialized());
        }
        try {
            // An earlier ad for this spot is destroyed before this one takes its slot; if that
            // throws, the error is logged and the load goes ahead.
            FacebookVideoAd adInSpot = (FacebookVideoAd) adsBySpot.get(spot);
            if (adInSpot != null) {
                adInSpot.destroyAd();
                log("Destroyed Ad For Spot " + spot + " Before loading another one..");
            }
        } catch (Exception e) {
            log("Failed to destroy previous ad for this spot " + spot);
            e.printStackTrace();
        }
        adsBySpot.put(spot, this);
        rewardedAd = new RewardedVideoAd((Context) ExtensionManager.activity, unitId);

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                logMessage("onAdClicked");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logMessage("ad loaded");
                markLoaded();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                logMessage("Error occured = " + ad.getPlacementId() + " and i = " + adError.getErrorMessage() + " , " + adError.getErrorCode());
                markFailed();

            }

            @Override
            public void onRewardedVideoCompleted() {
                logMessage("reward user");
                // The reward is reported on completion, separately from the close that follows.
                notifyReward();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logMessage("adShown" + ad);
                // Game audio is muted while the video plays and unmuted in onRewardedVideoClosed.
                AdManager.muteAudio((Context) ExtensionManager.activity);
                onShown();

            }

            @Override
            public void onRewardedVideoClosed() {
                logMessage("Ad Closed ");
                AdManager.unmuteAudio((Context) ExtensionManager.activity);
                handleClosed();
            }

        };

        AdSettings.addTestDevice("TEST_DEVICE_ID_1");
        AdSettings.addTestDevice("TEST_DEVICE_ID_2");
        AdSettings.addTestDevice("TEST_DEVICE_ID_3");
        RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoAdLoadConfig = rewardedAd.buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .build();
        rewardedAd.loadAd(rewardedVideoAdLoadConfig);

        // Sleep until facebook responds to the load request
        while (loading) {
            // The wait ends when onAdLoaded, onError or cancel() clears loading.
            Utility.sleepMillis(500);
        }
        if (failed) {
            return false;
        }
        // Only a successful load registers this ad for lifecycle events; handleClosed() removes it
        // again.
        ExtensionManager.lifeCycleListeners.add(this);
        return true;
    }

    public final void markFailed() {
        loading = false;
        failed = true;
    }

    public final void destroyAd() {
        // rewardedAd is set to null after destroy, so a second call and a later showAd() both do
        // nothing.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    public final void handleClosed() {
        // Clears the shown flag and stops lifecycle listening before reporting the close.
        shown = false;
        ExtensionManager.lifeCycleListeners.remove(this);
        notifyManager();
    }

    /**
     * Calls returnFromAd on close whether or not a reward was given; the reward is delivered
     * separately through notifyReward(). Skipped after cancel().
     */
    public void notifyManager() {
        if (!destroyed && AdManager.listener != null) {
            AdManager.returnFromAd();
        }
    }

    public static void logMessage(String string) {
        log(string);
    }

    public final void markLoaded() {
        loading = false;
        failed = false;
    }

    /**
     * Sleeps for ExtensionManager.waitTimeMillis ms before reading the flag, so the impression callback has
     * time to set it.
     */
    @Override
    public boolean isShown() {
        Utility.sleepMillis(ExtensionManager.waitTimeMillis);
        return shown;
    }


    @Override
    public void dispose() {
        try {
            if (rewardedAd != null) {
                rewardedAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(String spot) {
        // Cleared before showing, so isShown() reports only an impression from this showing; with
        // no loaded ad nothing is shown and the flag stays false.
        shown = false;

        if (rewardedAd != null && rewardedAd.isAdLoaded()) {
            rewardedAd.show();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume(Object obj) {
    }

    @Override
    public void onPause(Object obj) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object intent) {
    }

    @Override
    public void onDestroy(Object obj) {
    }

    public void onShown() {
        // Set from the impression callback; isShown() waits before it reads this.
        shown = true;
        AdManagerEvents adListener = AdManager.listener;
        if (adListener != null) {
            adListener.onAdDisplayed();
        }
    }

    public void notifyReward() {
        AdManager.rewardUser(this);
    }

    @Override
    public void cancel() {
        // Ends a pending configure() wait as a failure and, through destroyed, suppresses the
        // close report to AdManager.
        destroyed = true;
        loading = false;
        failed = true;

    }
}
