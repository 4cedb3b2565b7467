/*
 * Wraps Chartboost rewarded videos as a VideoAd and shares the SDK start-up with ChartboostAd.
 * configure posts a cache request to the main thread and blocks, polling until the static
 * cacheComplete flag becomes true; it reports success only if the SDK then holds a rewarded video
 * for the id. showAd starts the video plus a background thread that, after adShowDelay, brings the
 * app's launch activity back to the front unless returnedToApp has been set. init registers the
 * singleton for lifecycle events, which it forwards to the SDK, some of them only once caching has
 * completed.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAd;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class ChartboostVideoAd extends VideoAd implements LifeCycleEventListener {
    public static ChartboostVideoAd instance;
    /**
     * Checked by the thread that showAd starts; init resets it to false.
     */
    public static boolean returnedToApp;
    public static boolean cacheComplete;
    public boolean shown;

    public ChartboostVideoAd() {
        instance = this;
    }

    public static void log(String message) {
        Debug.log("ChartboostVideoAd.java: " + message);
    }

    public static void init() {
        log("Chartboost video ad init");
        returnedToApp = false;
        ExtensionManager.lifeCycleListeners.add(getInstance());
    }

    public static ChartboostVideoAd getInstance() {
        return instance == null ? new ChartboostVideoAd() : instance;
    }

    @Override
    public boolean configure(final String adId, String adParams) {
        ChartboostAd.startChartboost();
        log("cacheAd(" + adId + ")");
        if (ExtensionManager.config.get("chartboost_app_id") == null) {
            log("chartboostVideo_key not found");
            return false;
        }
        if (ExtensionManager.config.get("chartboost_signature") == null) {
            log("chartboostVideo_signature not found");
            return false;
        }

        // Reset before the request so the wait below does not end on an earlier cache's result.
        cacheComplete = false;
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The cache request and the SDK onCreate call run on the main thread while the
                // caller keeps polling.
                Chartboost.cacheRewardedVideo(adId);
                Chartboost.onCreate(((Activity) ExtensionManager.activity));
            }
        });

        // Wait until caching has finished
        while (!cacheComplete) {
            Utility.sleepMillis(500);
        }

        // Success is judged by the SDK's cache state, not by a callback result.
        if (Chartboost.hasRewardedVideo(adId)) {
            return true;
        }

        log("Chartboost failed to cache Ad");

        return false;
    }

    @Override
    public boolean isShown() {
        log("isShown()");
        return true;
    }

    @Override
    public void showAd(final String adId) {
        log("showAd()");

        Chartboost.showRewardedVideo(adId);
        // Bring the app back to the front if it has not returned after the delay
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utility.sleepMillis(ExtensionManager.adShowDelay);
                if (!ChartboostVideoAd.returnedToApp) {
                    String packagename = ((Context) ExtensionManager.activity).getPackageName();
                    Intent LaunchIntent = ((Context) ExtensionManager.activity).getPackageManager().getLaunchIntentForPackage(packagename);
                    // REORDER_TO_FRONT brings an existing instance of the launch activity forward
                    // instead of starting a new one on top.
                    LaunchIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((Activity) ExtensionManager.activity).startActivity(LaunchIntent);
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public void onBackKey(Object data) {
        log("onBackKey()");
        Chartboost.onBackPressed();
    }

    @Override
    public void onResume(Object data) {
        log("onResume()");
        // Pause, resume and stop reach the SDK only after a cache has completed; start and exit
        // are forwarded unconditionally.
        if (cacheComplete)
            Chartboost.onResume(((Activity) ExtensionManager.activity));
    }

    @Override
    public void onPause(Object data) {
        log("onPause()");
        if (cacheComplete)
            Chartboost.onPause((Activity) ExtensionManager.activity);
    }

    @Override
    public void onExit(Object data) {
        log("onExit()");
        Chartboost.onDestroy((Activity) ExtensionManager.activity);
    }

    @Override
    public void onStart() {
        log("onStart()");
        Chartboost.onStart(((Activity) ExtensionManager.activity));
    }

    @Override
    public void onStop() {
        log("onStop()");
        if (cacheComplete)
            Chartboost.onStop(((Activity) ExtensionManager.activity));
    }

    public void rewardUser() {
        log("rewardUser()");
        AdManager.rewardUser(this);
    }

    /**
     * Only logs; unlike ChartboostAd, it does not notify the AdManager listener.
     */
    public void notifyShown() {
        log("adShown()");
    }

    @Override
    public void cancelAd() {
        log("cancelAd()");
    }
}
