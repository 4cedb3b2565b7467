/*
 * Loads one Audience Network native ad and shows it as a view inside the app's root layout.
 * configure() starts the load and polls the loading flag every 500 ms until a listener callback
 * clears it. On success, onAdLoaded runs loadAssets(), which hands this object to
 * PromoAnimationManager on a new thread and inflates the ad's title, call-to-action, media and
 * AdChoices views. place() and setSize() later size and attach that layout, and removeView()
 * detaches it on the main thread. The polling caller and the SDK callbacks share the
 * loading/failed pair, and cancelAd() sets the same end state as a failure.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAd;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad backed by the Audience Network SDK. configure() blocks the calling thread until the
 * SDK reports success or failure, then place() attaches the inflated layout to the root layout
 * ExtensionManager.layout.
 */
public class FacebookNativeAd extends NativeAd {

    /**
     * Full-screen params, built once from the display size when the object is created;
     * setPosition() gives them to the container so it spans the screen while adLayout inside it is
     * offset.
     */
    public final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.getDisplayWidth(), Utility.getDisplayHeight());
    public com.facebook.ads.NativeAd nativeAd;
    /**
     * Set by configure() and cleared by markLoaded(), markFailed() or cancelAd(); configure()
     * keeps waiting while it is true.
     */
    public boolean loading;
    public LinearLayout adView;
    /**
     * Set only by showAd() and read by isShown().
     */
    public boolean ready;
    /**
     * Lets the asset thread in loadAssets() pass this object without going through the outer-class
     * this.
     */
    public final FacebookNativeAd self = this;
    /**
     * Root view inflated from fb_adview_final; it holds adLayout and is the view added to or
     * removed from ExtensionManager.layout.
     */
    public RelativeLayout adContainer;
    /**
     * Read by configure() as its result once loading has cleared.
     */
    public boolean failed;
    /**
     * The native_ad_container view inside adContainer; the SDK registers it for interaction, and
     * place() sizes and positions it.
     */
    public NativeAdLayout adLayout;

    /**
     * Used by the hide and show runnables; returns null until inflateAdView() has run.
     */
    public static RelativeLayout getAdContainer(FacebookNativeAd ad) {
        return ad.adContainer;
    }

    public static void init() {
        log("Facebook Native ad init");
    }

    public static void log(String string) {
        Debug.log("<<FbNativeAd>> " + string);
    }

    /**
     * Reports only the flag set by showAd(), not whether configure() succeeded.
     */
    @Override
    public boolean isShown() {
        return ready;
    }

    @Override
    public void cancelAd() {
        // Sets the same state as markFailed(), so a configure() call blocked in its loop exits and
        // returns false.
        loading = false;
        failed = true;
    }

    @Override
    public boolean configure(String id, String unitId) {
        // Set before loadAd is issued, so a callback that arrives quickly clears it and the loop
        // below does not start waiting afterwards.
        loading = true;
        this.placementId = id;
        nativeAd = new com.facebook.ads.NativeAd((Context) ExtensionManager.activity, unitId);
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Clearing loading here lets the waiting loop in configure() exit with a false
                // result.
                markFailed();
                logMessage("Facebook NativeAd failed to load error : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logMessage("Facebook NativeAd loaded");
                // Views are inflated before markLoaded(), so by the time configure() returns true
                // the views in adLayout already exist.
                loadAssets();
                markLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Every click the SDK reports closes the promo ad through onClicked().
                FacebookNativeAd.this.onClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        // Initiate a request to load an ad.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());

        // Sleep until facebook responds to the load request
        while (loading) {
            // The loop ends only when onAdLoaded, onError or cancelAd() clears loading.
            Utility.sleepMillis(500);
        }
        // False after onError, cancelAd() or an asset-thread start error; true after markLoaded().
        return !failed;
    }

    public final void markFailed() {
        loading = false;
        failed = true;
    }

    public final void markLoaded() {
        loading = false;
        failed = false;
    }

    @Override
    public void place(float height, float width, float x, float y) {
        log("<< Native Ad >> Showing ad for facebook");
        // Float sizes are truncated to whole pixels, e.g. 320.7 by 50.9 becomes 320 by 50.
        RelativeLayout.LayoutParams placementParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        // Does nothing until inflateAdView() has created the layout.
        if (adLayout != null) {
            adLayout.setLayoutParams(placementParams);
            // The container is emptied first so adLayout has no parent when it is added back.
            adContainer.removeAllViews();
            adContainer.addView(adLayout);
            // When the container is not showing, it is removed and added again so it becomes the
            // last child of the root layout, made visible and then positioned; when it is already
            // showing, this call takes it off the root layout instead.
            if (!adContainer.isShown()) {
                ((RelativeLayout) ExtensionManager.layout).removeView(adContainer);
                adContainer.setVisibility(View.VISIBLE);
                ((RelativeLayout) ExtensionManager.layout).addView(adContainer);
                setPosition(x, y);
                PromoAdView adView = PromoAdView.instance; // static access only; the local is unused
            } else {
                ((RelativeLayout) ExtensionManager.layout).removeView(adContainer);
            }
        }
    }

    /**
     * Gives the ad layout new layout params of this width and height.
     */
    @Override
    public void setSize(float width, float height) {
        RelativeLayout.LayoutParams placementParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        if (adLayout != null) {
            adLayout.setLayoutParams(placementParams);
        }
    }

    public void setPosition(float x, float y) {
        // Coordinates are relative to the container's top-left corner; adLayout must already
        // exist, which place() checks before calling this.
        adLayout.setX(x);
        adLayout.setY(y);
        if (adContainer != null)
            adContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void removeView() {
        // View changes are posted to the main thread; the null checks cover a removal before
        // inflation or when the root layout is missing.
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adContainer != null && ExtensionManager.layout != null) {
                    adContainer.removeAllViews();
                    ((RelativeLayout) ExtensionManager.layout).removeView(adContainer);
                }
            }
        });
    }

    public final void loadAssets() {
        // The catch covers only starting the thread; exceptions from inflateAdView() below pass to
        // the caller.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
                    // Under the key AdClass, PromoAnimationManager.addNativeAd() receives this ad
                    // object.
                    dictionaryKeyValue.put("AdClass", self);
                    onAssetsLoaded(dictionaryKeyValue);
                }
            }).start();
        } catch (Exception e) {
            log("error loading assets ");
            markFailed();
        }
        inflateAdView(nativeAd);
    }

    public final void inflateAdView(com.facebook.ads.NativeAd nativeAd) {
        // Builds the view tree: fb_adview_final gives the container, its native_ad_container
        // becomes adLayout, and adview_fb is inflated with attachToRoot false, then added to
        // adLayout by hand.
        LayoutInflater inflater = LayoutInflater.from((Context) ExtensionManager.activity);
        // Create native UI using the ad metadata.
        adContainer = new RelativeLayout((Context) ExtensionManager.activity);
        adContainer = (RelativeLayout) inflater.inflate(R.layout.fb_adview_final, null);
        adLayout = adContainer.findViewById(R.id.native_ad_container);
        adView = (LinearLayout) inflater.inflate(R.layout.adview_fb, adLayout, false);
        adLayout.addView(adView);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout, so the row does not shift when the ad
        // has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        // You can use the following to specify the clickable areas.
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        // The AdChoices view is tied to this ad and adLayout; it is put first in its container
        // after any older views are cleared.
        AdOptionsView adOptionsView = new AdOptionsView((Context) ExtensionManager.activity, nativeAd, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Only the icon, media and call-to-action views are passed as clickable, so the title text
        // does not start a click.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and CTA button to listen for clicks.

        nativeAd.registerViewForInteraction(
                adLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * The unit id is ignored; this only marks the ad as ready for isShown().
     */
    @Override
    public void showAd(String spot) {
        ready = true;
    }

    public void onAssetsLoaded(DictionaryKeyValue dictionaryKeyValue) {
        log("FacebookNativeAd Loaded");
        // Runs on the asset thread started in loadAssets(), not on the main thread.
        PromoAnimationManager.addNativeAd(dictionaryKeyValue);
    }

    public void onClicked() {
        log("FacebookNativeAd Returned");
        // Closes the promo ad after a click.
        AdManager.closePromoAd();
    }

    public static void logMessage(String string) {
        log(string);
    }

    /**
     * Runs with its ad field set; it does nothing if the ad has no container yet or the root
     * layout is null, and INVISIBLE keeps the container's space.
     */
    public static class HideContainerRunnable implements Runnable {
        public FacebookNativeAd ad;

        @Override
        public void run() {
            if (FacebookNativeAd.getAdContainer(ad) != null && ExtensionManager.layout != null) {
               FacebookNativeAd.getAdContainer(ad).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Counterpart of HideContainerRunnable with the same null checks; it makes the container
     * visible again.
     */
    public static class ShowContainerRunnable implements Runnable {
        public FacebookNativeAd ad;

        @Override
        public void run() {
            if (FacebookNativeAd.getAdContainer(ad) != null && ExtensionManager.layout != null) {
                FacebookNativeAd.getAdContainer(ad).setVisibility(View.VISIBLE);
            }
        }
    }
}
