/*
 * Loads and shows AdMob interstitials for three fixed spots, "start", "middle" and "end", each
 * backed by a static InterstitialAd that all instances share, along with one static AdRequest.
 * configure looks up the spot in the config and builds the shared request on first use. It then
 * creates the spot's interstitial, posts the load to the UI thread and blocks the calling thread
 * until a listener callback or cancelAd() clears loading, returning the inverse of failed. showAd
 * mutes audio and shows the interstitial. The listener from setAdListener routes load, fail, open
 * and close events back into this instance, and closing unmutes audio and may call
 * AdManager.returnFromAd. resetState clears the statics so the next configure rebuilds them.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

/***
 * This class inherits {@link Ad} class.
 * This class lets you integrate <b>Admob</b> interstitial Ads into your games.
 */
public class AdmobAd extends Ad {

    /**
     * Static, so every AdmobAd instance reads and replaces the same three interstitials; configure
     * creates each one lazily and resetState drops them.
     */
    public static InterstitialAd startAd;
    public static InterstitialAd middleAd;
    public static InterstitialAd endAd;
    /**
     * Built once per initialization cycle and reused for every spot's load.
     */
    public static AdRequest adRequest;
    /**
     * Holds max_ad_content_rating "G" only when mature content is disallowed; it is attached to
     * the request as AdMobAdapter network extras.
     */
    public static Bundle extras;
    /**
     * Guards the one-time build of extras and adRequest; resetState clears it.
     */
    public static boolean initialized;

    /**
     * configure's wait loop polls this flag; onAdLoaded, onAdFailed and cancelAd() are the only
     * methods that clear it.
     */
    public boolean loading = false;
    /**
     * Decides configure's return value; onAdFailed and cancelAd() set it, onAdLoaded clears it.
     */
    public boolean failed = false;
    /**
     * Set by onAdOpened and read by isShown after its delay.
     */
    public boolean opened = false;
    /**
     * Once cancelAd() sets it, refreshManager no longer calls returnFromAd when this instance's ad
     * closes.
     */
    public boolean destroyed = false;
    /**
     * Used only in log messages from the listener and showAd.
     */
    public String spotId = "";

    /**
     * Forwards an open event to AdManager.listener.onAdDisplayed if a listener is registered;
     * onAdOpened calls it.
     */
    public void notifyAdEvent(){
        AdManagerEvents listener = AdManager.listener;
        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    public AdmobAd()
    {
    }

    /***
     * This method is internally used to initialize/load the Ad.
     * @param spot Name of the ad spot.
     * @param unitId Unique id provided by Admob to create a instance of interstitial ad.
     * @return True is Ad is initialized successfully and loaded into cache, returns false otherwise.
     */
    @Override
    public boolean configure(final String spot, final String unitId) {
        // Set before any early return, so a caller that returns false here leaves loading true
        // until a callback or cancelAd() clears it.
        loading = true;
        // The config must hold a key "admob_" plus the spot, for example "admob_start"; only its
        // presence is checked, and the ad that loads uses the unitId argument.
        if(ExtensionManager.config.get("admob_"+spot)== null){
            Debug.log("admob spot id not found");
            return false;
        }
        spotId = spot;
        // Called on every configure; the helper's own initialized flag is only logged below.
        AdmobInitHelper.initialize();
        // Only the first configure after class load or after resetState builds extras and the
        // request, so a later change to allowMatureContent takes effect only after resetState.
        if (!initialized) {
            extras = new Bundle();
            if (!ExtensionManager.allowMatureContent) {
                extras.putString("max_ad_content_rating", "G");
            }

            // The same request object, with the extras bundle attached through AdMobAdapter,
            // serves the start, middle and end loads.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("05E370B108FDFB6C7E761F8F19B9677A")
                    .addTestDevice("62ACCA28BBB385D0044F126F033BE4A8")
                    .addTestDevice("5ABBBDB7DAB706D2E02FE242F43622CB")
                    .addTestDevice("AE1DD55D65B59748876AC875D1E6C1C1")
                    .addTestDevice("AAA581EB995836C16346DC2E15EA7465")
                    .addTestDevice("A734CD1CEC878CB39D3327487AD6FCC2")
                    .addTestDevice("8352795687DB470CA4368842853EF5BD")
                    .addTestDevice("CE6D346212730662217F168EDFF14562")
                    .addTestDevice("1336DDC9DFBF6205AD0704B5F060FC40")
                    .addTestDevice("BB4281875438FB74D4694A1B9868D694")
                    .addTestDevice("57C3E7F4EA7D6E19E0E4521A79A9A62F")
                    .addTestDevice("CD4A8661B8C0C8CFDC8A4FE83D84A208")
                    .addTestDevice("876BB69B1A4D04AE9733BCF5B44E2B19")
                    .addTestDevice("A3D927AF9B20F7578A992BBD5DF81B76")
                    .addTestDevice("686296EB430E0ADC409A6C4F636A57BC")
                    .addTestDevice("3D32B35479D12534CB23083F68A22F38")
                    .addTestDevice("272053B80C4B8FFDA8A4748DCF5B1860")
                    .addTestDevice("9209F8E42E60B7EBD4E360E8ABAEC603")
                    .addTestDevice("CDAC23EA7BED93BBF8299CBB21F9CD48")
                    .addTestDevice("64BF92B4B2FE2A914319755F4965DC6F")
                    .addTestDevice("DA0BA263BC2385AE2BE2B30F7E223530")
                    .addTestDevice("1336DDC9DFBF6205AD0704B5F060FC40")
                    .addTestDevice("6B12B09E8FF7154FE5A7C811D6EAD0B2")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            initialized = true;
        }
        log("Admob initialization status "+ AdmobInitHelper.initialized);
        // Matching here uses contains, but the UI-thread switch below needs an exact "start",
        // "middle" or "end"; any other spot requests no load and is reported there as failed, so
        // the wait below ends.
        if (spot.contains("start")) {
            // Created with the activity as Context and kept across calls, so a later configure can
            // reuse an ad that is already loaded.
            if (startAd == null) {
                startAd = new InterstitialAd((Context) ExtensionManager.activity);
            }
        } else if (spot.contains("middle")) {
            if (middleAd == null){
                middleAd = new InterstitialAd((Context) ExtensionManager.activity);
            }
        } else if (spot.contains("end")) {
            if (endAd == null){
                endAd = new InterstitialAd((Context) ExtensionManager.activity);
            }
        }
        ((Activity)ExtensionManager.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The static getters read the shared fields when the runnable runs, not when
                    // it was posted, so a resetState in between leads to the "Unable To load"
                    // branch.
                    switch (spot){
                        case "start":
                            if (getAdRequest() == null || getStartAd() == null) {
                                log("Unable To load Ad "+ getAdRequest() +" start "+ getStartAd());
                                return;
                            }
                            // If the ad is already loaded, success is reported at once so the wait
                            // ends. If it is still loading, no second load starts, and completion
                            // comes through the listener attached by the configure that began it.
                            if(getStartAd().isLoaded() || getStartAd().isLoading()) {
                                log("start already loaded or loading"+ unitId+" isLoading "+ getStartAd().isLoading()+" isLoaded "+ getStartAd().isLoaded());
                                if(getStartAd().isLoaded()){
                                    onAdLoaded();
                                }
                                return;
                            }
                            // The unit id is written only when it is unset or differs from the
                            // requested one.
                            if(getStartAd().getAdUnitId() == null || !getStartAd().getAdUnitId().equals(unitId)){
                                getStartAd().setAdUnitId(unitId);
                            }
                            // The listener is attached before every load so that callbacks update
                            // this instance's flags.
                            setAdListener(getStartAd());
                            getStartAd().loadAd(getAdRequest());
                            break;
                        case "middle":
                            if (getAdRequest() == null || getMiddleAd() == null) {
                                log("Unable To load Ad "+ getAdRequest() +" middle "+ getMiddleAd());
                                return;
                            }
                            if(getMiddleAd().isLoaded() || getMiddleAd().isLoading()) {
                                log("Middle already loaded or loading"+ unitId+" isLoading "+ getMiddleAd().isLoading()+" isLoaded "+ getMiddleAd().isLoaded());
                                if(getMiddleAd().isLoaded()){
                                    onAdLoaded();
                                }
                                return;
                            }
                            if(getMiddleAd().getAdUnitId() == null || !getMiddleAd().getAdUnitId().equals(unitId)){
                                getMiddleAd().setAdUnitId(unitId);
                            }
                            setAdListener(getMiddleAd());
                            getMiddleAd().loadAd(getAdRequest());
                            break;
                        case "end":
                            if (getAdRequest() == null || getEndAd() == null) {
                                log("Unable To load Ad "+ getAdRequest() +" end "+ getEndAd());
                                return;
                            }
                            if(getEndAd().isLoaded() || getEndAd().isLoading()) {
                                log("End already loaded or loading"+ unitId+" isLoading "+ getEndAd().isLoading()+" isLoaded "+ getEndAd().isLoaded());
                                if(getEndAd().isLoaded()){
                                    onAdLoaded();
                                }
                                return;
                            }
                            if(getEndAd().getAdUnitId() == null || !getEndAd().getAdUnitId().equals(unitId)){
                                getEndAd().setAdUnitId(unitId);
                            }
                            setAdListener(getEndAd());
                            getEndAd().loadAd(getAdRequest());

                            break;
                        default:
                            onAdFailed();
                            break;

                    }
                } catch (Exception e) {
                    // Any exception while setting up or starting the load counts as a failure,
                    // which clears loading and ends the wait.
                    onAdFailed();
                }
            }
        });

        // Blocks the calling thread, polling every 500 ms, until onAdLoaded, onAdFailed or cancelAd()
        // clears loading.
        while (loading)
            Utility.sleepMillis(500);
        // failed comes from onAdFailed or from cancelAd(); a success from onAdLoaded leaves it
        // false.
        if(failed) {
            log("Returning false " + spot);
            return false;
        }
        else{
            log("Returning True " + spot);
            return true;
        }
    }

    /***
     *  This method sets a listener for events like when the Ad is opened, fails to load, is fetched and ready to show and also when the Ad is closed.
     */
    public final void setAdListener(final InterstitialAd ad) {
        // A null ad is ignored and gets no listener.
        if(ad == null)
            return;
        // Each callback logs with spotId and then delegates to the matching method of the instance
        // that attached it.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                log("onAdClosed called" + AdmobAd.this.spotId);
                // Audio muted in showAd is restored when the ad closes.
                AdManager.unmuteAudio((Context) ExtensionManager.activity);
                AdmobAd.this.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                log("onAdFailedToLoad"+ AdmobAd.this.spotId);
                // The error code i appears only in the superclass call; any load failure is
                // treated the same.
                AdmobAd.this.onAdFailed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("onAdLoaded"+ AdmobAd.this.spotId);
                AdmobAd.this.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                log("onAdOpened"+ AdmobAd.this.spotId);
                AdmobAd.this.onAdOpened();
            }
        });
    }

    /***
     * This method displays the Ad on screen.
     */
    @Override
    public void showAd(final String spot) {
        // Audio is muted before showing; the listener's onAdClosed unmutes it.
        AdManager.muteAudio((Context) ExtensionManager.activity);
        // Cleared so that isShown reports only an open from this show.
        opened = false;
        // Chooses the interstitial from the spot argument, not from spotId; the matching static ad
        // must have been created by configure.
        switch (spot){
            case "start":
                log("interstitial mediation network: "+ startAd.getMediationAdapterClassName()+"_spot_"+ spotId);
                startAd.show();
                break;
            case "middle":
                log("interstitial mediation network: "+ middleAd.getMediationAdapterClassName()+"_spot_"+ spotId);
                middleAd.show();
                break;
            case "end":
                log("interstitial mediation network: "+ endAd.getMediationAdapterClassName()+"_spot_"+ spotId);
                endAd.show();
                break;
        }
    }

    @Override
    public void cancelAd() {
        // Clearing loading and setting failed ends a pending configure wait with false; destroyed
        // stops returnFromAd when this ad later closes.
        destroyed = true;
        loading = false;
        failed = true;
    }

    // Waits, then reports whether the ad was opened.
    @Override
    public boolean isShown() {
        // Waits ExtensionManager.waitTimeMillis so that onAdOpened has time to set opened; opened is
        // cleared before each show.
        Utility.sleepMillis(ExtensionManager.waitTimeMillis);
        return opened;
    }

    public static void log(String message) {
        Debug.log("AdmobAd>> " + message);
    }

    /**
     * Clears the init flag and drops all three interstitials; adRequest and extras stay set until
     * the next configure replaces them.
     */
    public static void resetState(){
        Debug.log("admob init");
        initialized = false;
        startAd = null;
        middleAd = null;
        endAd = null;
    }

    /**
     * The UI-thread runnable uses these getters to read the shared state at the time it runs.
     */
    public static AdRequest getAdRequest() {
        return adRequest;
    }

    public static InterstitialAd getStartAd() {
        return startAd;
    }
    public static InterstitialAd getMiddleAd() {
        return middleAd;
    }
    public static InterstitialAd getEndAd() {
        return endAd;
    }

    public void refreshManager() {
        // On close, AdManager is told of the return (returnFromAd) unless cancelAd() marked this instance destroyed.
        if(!destroyed) {
            // returnFromAd is called only while AdManager has a listener registered.
            if (AdManager.listener != null)
                AdManager.returnFromAd();
        }
    }

    /**
     * Clearing loading ends configure's wait, and clearing failed makes it return true.
     */
    public void onAdLoaded() {
        Debug.log("Admob ad loaded");
        loading = false;
        failed = false;
    }

    /**
     * Sets the flag that isShown reads, then tells AdManager's listener that the ad was displayed.
     */
    public void onAdOpened(){
        opened = true;
        notifyAdEvent();
    }

    /**
     * Clearing loading ends configure's wait, and setting failed makes it return false.
     */
    public void onAdFailed() {
        Debug.log("Admob ad failed to load");
        loading = false;
        failed = true;
    }

    /**
     * Called from the listener after audio is unmuted; refreshManager decides whether AdManager
     * hears of the return.
     */
    public void onAdClosed(){
        refreshManager();
    }
}
