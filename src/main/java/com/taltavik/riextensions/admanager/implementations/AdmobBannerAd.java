/*
 * Loads an AdMob banner view and places it in ExtensionManager.layout. configure creates a fresh
 * AdView and takes its size from the BannerAdSpot registered under the spot id. It attaches a
 * listener, posts the load to the main thread, then blocks until the listener reports load or
 * failure, returning true on load. showAd adds the view to the layout once and registers it with
 * BannerAdManager. isShowing records whether that add has happened; configure and the listener's
 * onAdClosed clear it.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.BannerAd;
import com.taltavik.riextensions.admanager.BannerAdSpot;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class AdmobBannerAd extends BannerAd {

    /**
     * Replaced by a new view on every configure; the static getAdView reads it from the posted
     * runnables.
     */
    public com.google.android.gms.ads.AdView adView;
    /**
     * configure's wait loop polls this flag; onLoaded and onFailed clear it.
     */
    public boolean loading = false;
    public boolean failed = false;

    public AdmobBannerAd() {

    }

    /**
     * Called through notifyLoaded from the listener; ends configure's wait with a true result.
     */
    public final void onLoaded(String spotId) {
        loading = false;
        failed = false;
    }

    /**
     * Called through notifyFailed; ends configure's wait with a false result.
     */
    public final void onFailed(String spotId) {
        loading = false;
        failed = true;
    }

    /**
     * Reports true in every case, whether or not the view is in the layout.
     */
    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void hide() {
        try {
            if (adView != null && adView.getParent() != null){
                ((ViewGroup)adView.getParent()).removeView(adView);
            }

            if (adView != null && adView.getParent() == null) {
                ((RelativeLayout)ExtensionManager.layout).addView(adView);
                isShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAd() {

    }

    @Override
    public boolean configure(final String spotId, final String unitId) {
        AdmobInitHelper.initialize();
        // Reset so that the next showAd adds the new view to the layout.
        isShowing = false;
        loading = true;
        adView = new com.google.android.gms.ads.AdView((Activity) ExtensionManager.activity);
        // If no BannerAdSpot is registered under spotId, the size stays AdSize.BANNER.
        spot = (BannerAdSpot)BannerAdManager.spots.get(spotId);
        adView.setAdUnitId(unitId);
        AdSize adSize = AdSize.BANNER;
        log("Caching With ID = "+ unitId);
        if(spot != null){
            //set size
            switch (spot.getSizeType()){
                case "default":
                    adSize = AdSize.BANNER;
                    log("Ad Size = Banner");
                    break;
                case "large":
                    adSize = AdSize.LARGE_BANNER;
                    log("Ad Size = Large Banner");
                    break;
                case "smart":
                    adSize = AdSize.SMART_BANNER;
                    log("Ad Size = Smart Banner");
                    break;
                case "adaptive":
                    // Passes spot.width, where -1 means the full screen width.
                    adSize = createAdaptiveSize(spot.width);
                    log("Ad Size = ADAPTIVE "+ adSize);
                    break;
                case "":
                    adSize = new AdSize(spot.width, spot.height);
                    log("Ad Size = CUSTOM "+ adSize);
                    break;
            }
        }
        adView.setAdSize(adSize);
        // Only the load and fail callbacks change the flags that configure waits on; onAdClosed
        // only clears isShowing.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded(AdmobBannerAd.this, spotId);
                logEvent("..........onAdLoaded.....................");
            }

            @Override
            public void onAdFailedToLoad(int initializationStatus) {
                notifyFailed(AdmobBannerAd.this, spotId);
                logEvent("..........onAdFailedToLoad....................." + initializationStatus+" for spot "+ spotId);
            }

            @Override
            public void onAdOpened() {
                logEvent("..........onAdOpened.....................");
            }

            @Override
            public void onAdClosed() {
                // Clearing isShowing lets the next showAd add the view to the layout again.
                isShowing=false;
            }

            @Override
            public void onAdClicked() {
                logEvent("..........onAdClicked.....................");
            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        // The request is built and loaded on the main thread. It carries the same addTestDevice
        // list as the interstitial request, but no network extras, so no content rating is set.
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder()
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
                        .build();
                getAdView(AdmobBannerAd.this).loadAd(adRequest);
            }
        });
        // Polls every 500 ms until onLoaded or onFailed clears loading.
        while (loading)
            Utility.sleepMillis(500);
        return !failed;
    }

    /**
     * The static helpers let the anonymous listener reach this instance's state.
     */
    public static void notifyLoaded(AdmobBannerAd spot, final String id){
        spot.onLoaded(id);
    }
    public static void notifyFailed(AdmobBannerAd spot, final String id){
        spot.onFailed(id);
    }

    public static void logEvent(String msg){
        log(msg);
    }

    public static com.google.android.gms.ads.AdView getAdView(AdmobBannerAd ad){
        return ad.adView;
    }

    public static void log(String message) {
        Debug.log("<<AdMobBannerAd>>" + message);
    }

    @Override
    public void show() {
        try {
            if (adView != null && adView.getParent() != null)
                ((RelativeLayout)ExtensionManager.layout).removeView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A width of -1 converts the screen width from pixels to dp: 1080 px at density 2.625 gives
     * (int)(1080 / 2.625) = 411. Any other width is passed through unchanged as the dp width.
     */
    public final AdSize createAdaptiveSize(int width){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)ExtensionManager.activity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int adWidthPixels = width==-1 ? displayMetrics.widthPixels : width;
        int adWidth = width==-1 ? (int)(adWidthPixels/ displayMetrics.density) : width;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                (Context) ExtensionManager.activity, adWidth);
    }
    /**
     * The view is added and registered only while isShowing is false, so the same AdView is never
     * added to the layout twice; the spotId argument is not used.
     */
    @Override
    public void showAd(String spotId) {
        if (!isShowing) {
            ((RelativeLayout)ExtensionManager.layout).addView(adView);
            BannerAdManager.registerAd(this);
        }

        isShowing = true;

    }

    @Override
    public void setPosition(final float x, final float y) {
        // setX and setY take pixel positions relative to the parent and are applied on the main
        // thread.
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getAdView(AdmobBannerAd.this).setX(x);
                getAdView(AdmobBannerAd.this).setY(y);
            }
        });

    }


}
