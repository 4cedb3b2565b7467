/*
 * Receives Chartboost SDK callbacks and routes them to the matching ads. Interstitial events look
 * the location up in ChartboostAd.adCache and call that ad's handleLoaded, handleShown,
 * handleClosed or handleLoadFailed. When no ad is cached, a display or a dismiss falls back to
 * AdManager.returnFromAd. Rewarded-video events go to the ChartboostVideoAd singleton and its
 * static flags: cacheComplete is set on both success and failure, display mutes audio and marks
 * the ad shown, completion rewards the user, and close unmutes audio and reports returnFromAd.
 * Many handlers catch and log exceptions instead of letting them propagate into the SDK.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.chartboost.sdk.Model.CBError;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.ChartboostAd;
import com.taltavik.riextensions.admanager.implementations.ChartboostVideoAd;
import com.taltavik.riextensions.utilities.Debug;

/**
 * Delegate that logs Chartboost callbacks and forwards them to the matching Chartboost ads.
 */
public class ChartboostDelegate extends com.chartboost.sdk.ChartboostDelegate {


    public static void logChartboost(String str) {
        Debug.log("<<ChartboostAd>> " + str);
    }


    @Override
    public void didCacheInPlay(String location) {
        logChartboost("didCacheInPlay(" + location + ")");
    }


    @Override
    public void didCacheInterstitial(String location) {

        try{
            // The superclass call runs before the cache lookup. If the location is not cached, the
            // get returns null and calling handleLoaded throws; the Throwable catch turns that
            // into a log line, and the success log is skipped.
            super.didCacheInterstitial(location);
            if (ChartboostAd.adCache!=null) {
                ((ChartboostAd) ChartboostAd.adCache.get(location)).handleLoaded();
            }
            logChartboost("did cache intersitial1");
        }catch (Throwable t){
            logChartboost("Exception in caching...");
        }


    }


    @Override
    public void didCacheMoreApps(String location) {
        logChartboost("didCacheMoreApps(" + location + ")");
    }


    @Override
    public void didCacheRewardedVideo(String location) {
        logChartboost("didCacheRewardedVideo(" + location + ")");
        // Also set on failure in didFailToLoadRewardedVideo, so it means caching has ended, not
        // that a video is available.
        ChartboostVideoAd.cacheComplete = true;
    }


    @Override
    public void didClickInterstitial(String location) {

        try {
            super.didClickInterstitial(location);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void didClickMoreApps(String location) {
        logChartboost("didClickMoreApps(" + location + ")");

    }


    @Override
    public void didClickRewardedVideo(String location) {
        logChartboost("didClickRewardedVideo(" + location + ")");
    }


    /**
     * Apart from the superclass call this only logs; the interstitial's close handling happens in
     * didDismissInterstitial.
     */
    @Override
    public void didCloseInterstitial(String location) {
        try {
            super.didCloseInterstitial(location);

        } catch (Exception e) {
            e.printStackTrace();
        }

        logChartboost("Did close Interstitial for spot = " + location);

    }


    @Override
    public void didCloseRewardedVideo(String location) {
        logChartboost("didCloseRewardedVideo(" + location + ")");
        try {
            // Restores the audio muted in didDisplayRewardedVideo.
            AdManager.unmuteAudio((Context) ExtensionManager.activity);
            // A close is reported to AdManager as returnFromAd; the reward comes only through
            // didCompleteRewardedVideo.
            ChartboostVideoAd.getInstance().notifyShown();
            if (AdManager.listener != null ) {
                AdManager.returnFromAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        logChartboost("didCompleteRewardedVideo(" + location + "," + reward + ")");
        try {
            AdManager.unmuteAudio((Context) ExtensionManager.activity);
            // notifyShown runs before rewardUser. Audio is also unmuted on close and on dismiss,
            // so a single video can unmute more than once.
            ChartboostVideoAd.getInstance().notifyShown();
            ChartboostVideoAd.getInstance().rewardUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didDismissInterstitial(String location) {
        try {
            super.didDismissInterstitial(location);
            // With no ad cached for the location, AdManager still gets returnFromAd so it does not
            // keep waiting.
            if (ChartboostAd.adCache != null && ChartboostAd.adCache.get(location)!=null){
                ((ChartboostAd) ChartboostAd.adCache.get(location)).handleClosed();
            }
            else{
                AdManager.returnFromAd();
            }
        }catch (Throwable t){
            logChartboost("Exception in didDismissInterstitial...");
        }
        logChartboost("Did dismiss Interstitial for spot = " + location);

    }


    @Override
    public void didDismissRewardedVideo(String location) {
        // Unmutes audio without touching ChartboostVideoAd or AdManager; returnFromAd comes from
        // didCloseRewardedVideo.
        AdManager.unmuteAudio((Context) ExtensionManager.activity);
        logChartboost("didDismissRewardedVideo(" + location + ")");
    }


    @Override
    public void didDisplayInterstitial(String location) {
        try {
            super.didDisplayInterstitial(location);
            // When the location is not cached, a display is reported as returnFromAd, the same
            // fallback used on dismiss.
            if (ChartboostAd.adCache != null && ChartboostAd.adCache.get(location)!=null){
                ((ChartboostAd) ChartboostAd.adCache.get(location)).handleShown();
            }
            else{
                AdManager.returnFromAd();
            }
            logChartboost("Did display interstitial for spot = " + location);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didDisplayRewardedVideo(String location) {
        logChartboost("didDisplayRewardedVideo(" + location + ")");
        try {
            AdManager.muteAudio((Context) ExtensionManager.activity);
            // Also set earlier in shouldDisplayRewardedVideo, so shown is already true by the time
            // the video is displayed.
            ChartboostVideoAd.getInstance().shown = true;
            if (AdManager.listener != null) {
                AdManager.listener.onAdDisplayed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        logChartboost("didFailToLoadInPlay(" + location + ")");
    }


    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        try {
            super.didFailToLoadInterstitial(location, error);
            // Only these four error kinds reach the cached ad's handleLoadFailed. Any other error
            // is dropped without a log line.
            if (error.compareTo(CBError.CBImpressionError.INVALID_LOCATION) == 0 || error.compareTo(CBError.CBImpressionError.NO_AD_FOUND)==0
            || error.compareTo(CBError.CBImpressionError.ASSETS_DOWNLOAD_FAILURE)==0 || error.compareTo(CBError.CBImpressionError.NETWORK_FAILURE)==0) {
                if (ChartboostAd.adCache != null && location!=null && ChartboostAd.adCache.get(location)!=null){
                    ((ChartboostAd) ChartboostAd.adCache.get(location)).handleLoadFailed();
                }
                logChartboost("did failed to load interstitials for spot= " + location+" error = "+error.toString());

            }
        } catch (Throwable t) {
            logChartboost("Exception in didFailToLoadInterstitial...");
        }
    }


    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        logChartboost("didFailToLoadRewardedVideo(" + location + "," + error.toString() + ")");
        ChartboostVideoAd.cacheComplete = true;
    }


    @Override
    public void didFailToRecordClick(String location, CBError.CBClickError error) {
        logChartboost("didFailToRecordClick(" + location + ")");
    }


    /**
     * Like the other should methods here, it always returns true, so the SDK is never stopped from
     * displaying or requesting.
     */
    @Override
    public boolean shouldDisplayInterstitial(String location) {
        logChartboost("shouldDisplayInterstitial(" + location + ")");
        return true;
    }


    @Override
    public boolean shouldDisplayMoreApps(String location) {
        logChartboost("shouldDisplayMoreApps(" + location + ")");
        return true;
    }


    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        logChartboost("shouldDisplayRewardedVideo(" + location + ")");
        try {
            // Marks the ad shown before it is displayed. The catch keeps the method returning true
            // even if getInstance throws.
            ChartboostVideoAd.getInstance().shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public boolean shouldRequestInterstitial(String location) {
        logChartboost("shouldRequestInterstitial(" + location + ")");
        return true;
    }


    @Override
    public void willDisplayVideo(String location) {
        logChartboost("willDisplayVideo(" + location + ")");
        // No other handler in this delegate sets or clears returnedToApp.
        ChartboostVideoAd.returnedToApp = true;
    }

}
