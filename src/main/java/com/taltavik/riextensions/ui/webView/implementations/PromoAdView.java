/*
 * Shows one promo ad at a time in a WebView laid over the host layout, as a singleton that listens
 * to lifecycle events. The expected order is createInstance, loadAd, updateLayout, and then showAd
 * or hideAd. createInstance sets INITIALIZED. loadAd builds the view from a layout and loads
 * either a cached local file or the remote URL, then sets LOADED. updateLayout positions the frame
 * and adds it to the host layout, which sets SHOWING. showAd and hideAd toggle visibility between
 * SHOWING and HIDDEN, and dismissAd removes and destroys everything, setting DISMISSED. The state
 * field gates every step, so a call made in the wrong state returns without effect.
 */
package com.taltavik.riextensions.ui.webView.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.admanager.promoanims.PromoSpot;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

public class PromoAdView implements LifeCycleEventListener {

    /**
     * Set once by createInstance; PromoAdInterface reaches the view through it.
     */
    public static PromoAdView instance;
    public State state;
    /**
     * container is the inflated full-screen root added to the host layout; adContainer is the
     * inner frame that is sized and positioned.
     */
    public RelativeLayout container, adContainer;
    public String url;
    public WebView webView;

    /**
     * Fixed to the display size when the object is built, then reused for the outer container in
     * setPosition.
     */
    public final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.getDisplayWidth(), Utility.getDisplayHeight());
    /**
     * When true, dismissAd also hides the native ad.
     */
    public boolean dismissPending = false;

    public PromoAdView() {
        logMessage("Promo Ad initialized");
    }

    public static void createInstance() {
        // Repeated calls neither replace the instance nor register the listener twice.
        if (instance == null) {
            instance = new PromoAdView();
            ExtensionManager.lifeCycleListeners.add(instance);
            instance.state = State.INITIALIZED;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume(Object arg) {
        // Reapplies the autoplay setting on resume, behind the same API level check that loadAd
        // uses.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.onResume();
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onPause(Object arg) {
        if (webView != null) webView.onPause();
    }

    /**
     * Runs a clickFunction() that the loaded page must define; if it does not, the call has no
     * effect on this side.
     */
    public void triggerClickFunction(){
        try {
            if(webView!=null)
                webView.loadUrl("javascript:clickFunction()");
        } catch (Exception exp){
            exp.printStackTrace();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy(Object arg) {
        destroyWebView();
    }

    @Override
    public void onEventRaised(Object extras) {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Object data) {
    }

    public void showAd() {
        // Checked before posting so only a hidden, loaded promo is scheduled; state changes only
        // inside the posted runnable.
        if (state != State.HIDDEN || container == null) return;

        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null && ExtensionManager.layout != null) {
                        state = State.SHOWING;
                        container.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    public void setSize(float width, float height) {
        // Float sizes are truncated to whole pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        if (adContainer != null)
            adContainer.setLayoutParams(params);
    }

    public void hideAd() {
        if (state != State.SHOWING || container == null) return;
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null && ExtensionManager.layout != null) {
                        state = State.HIDDEN;
                        container.setVisibility(View.INVISIBLE);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    public void setDismissPending(boolean dismissPending) {
        this.dismissPending = dismissPending;
    }

    public void dismissAd() {
        // Only a promo that is on screen, visible or hidden, can be dismissed; a LOADED but never
        // shown promo is left alone.
        if ((state != State.SHOWING && state != State.HIDDEN) || container == null) return;
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null && ExtensionManager.layout != null) {
                        ((RelativeLayout) ExtensionManager.layout).removeView(container);
                        state = State.DISMISSED;
                        // Clears the animation manager's listener so it no longer reports to this
                        // dismissed ad.
                        PromoAnimationManager.eventListener = null;
                        destroyWebView();
                        adContainer = null;
                    }
                    // Runs even when the guarded removal above was skipped.
                    if(dismissPending)
                        PromoAnimationManager.hideNativeAd();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    public void loadAd(String identifier, String url)  {
        try {
            // Tears down any previous WebView first, so only one is ever live.
            destroyWebView();

            PromoAdWebClient promoAdWebClient = new PromoAdWebClient();
            PromoAdInterface promoAdInterface = new PromoAdInterface();

            container = (RelativeLayout) LayoutInflater.from((Context) ExtensionManager.context).inflate(R.layout.promo_layout, null);
            adContainer = (RelativeLayout) container.findViewById(R.id.promo_ad_container);
            webView = (WebView) container.findViewById(R.id.promo_webview);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAppCachePath(((Context) ExtensionManager.context).getCacheDir().getPath());
            // Cached content is used whenever present, and the network is used only on a cache
            // miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setJavaScriptEnabled(true);

            PromoAdView.WebChromeClientCustomPoster poster = new PromoAdView.WebChromeClientCustomPoster();
            webView.setWebChromeClient(poster);
            webView.setWebViewClient(promoAdWebClient);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The bridge and the autoplay setting need API 17 or later; older devices get no
                // bridge.
                webView.addJavascriptInterface(promoAdInterface, "Android");
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            this.url = url;

            DictionaryKeyValue queryParams = null;
            PromoSpot currentSpot = PromoAnimationManager.getSpot(identifier);

            if (currentSpot != null)
                queryParams = currentSpot.webParams;

            // For url "internal:promo.html" and identifier "spot1", name is "promo.html" and
            // fileKey "spot1_promo.html". A URL without ":" keeps the whole string, because
            // indexOf returns -1.
            String fileKey = identifier + "_" + this.url.substring(this.url.indexOf(":") + 1);
            String name = this.url.substring(this.url.indexOf(":") + 1);

            File file = null;
            if (queryParams != null && queryParams.get(name) != null) {
                // The text after the first dot in fileKey is replaced by the spot's parameter for
                // this name. With the example above and a value "v2", the file is
                // "spot1_promo.v2". A fileKey without a dot throws here, and the outer catch
                // leaves the state unchanged.
                file = new File(PromoAnimationManager.promoDirPath + "/" + fileKey.replace(fileKey.split("\\.")[1], queryParams.get(name) + ""));
            } else
                file = new File(PromoAnimationManager.promoDirPath + "/" + name);

            // A local file is used only for URLs mentioning "internal" whose file exists;
            // otherwise the URL itself is loaded.
            if (this.url.contains("internal") && file.exists())
                webView.loadUrl("file:///" + file);
            else {
                // Pages loaded over plain http get no "Android" bridge, so they cannot call
                // PromoAdInterface.
                if (this.url.startsWith("http://") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    webView.removeJavascriptInterface("Android");
                webView.loadUrl(this.url);
            }

            // Set even though the page may still be loading; LOADED means only that the view is
            // built.
            state = State.LOADED;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLayout(final float x, final float y, float width, float height, float opacity) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);

        // A container already on screen, or a promo not in LOADED state, is torn down instead of
        // laid out, so a second layout call ends the ad.
        if (container.isShown() || state != State.LOADED) {
            ((RelativeLayout) ExtensionManager.layout).removeView(container);
            destroyWebView();
            state = State.DISMISSED;
            return;
        }

        if (adContainer != null) {
            adContainer.setLayoutParams(params);
            adContainer.setX(x);
            adContainer.setY(y);

            setPosition(x, y);
        }

        // Goes through the singleton; the container is added only when a WebView and URL exist.
        if (webView != null && url != null)
            instance.showView();
    }

    public void showView() {
        // Only a LOADED promo is added, so the container is never added to the layout twice.
        if (container == null || adContainer == null || state != State.LOADED) return;
        ((RelativeLayout) ExtensionManager.layout).addView(container);
        state = State.SHOWING;
    }

    public void setPosition(float x, float y) {
        if (adContainer != null) {
            adContainer.setX(x);
            adContainer.setY(y);
        }
        if (container != null)
            container.setLayoutParams(layoutParams);
    }

    public final void logMessage(String message) {
        Debug.log("<<PromoAdView>> " + message);
    }

    /**
     * Removes the container from the host layout before destroying the WebView; the container
     * reference itself is kept.
     */
    public final void destroyWebView() {
        if (webView != null) {
            ((RelativeLayout) ExtensionManager.layout).removeView(container);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Declaration order is not the lifecycle order; the states move INITIALIZED, then LOADED, then
     * SHOWING and HIDDEN, then DISMISSED.
     */
    public enum State {
        INITIALIZED,
        SHOWING,
        HIDDEN,
        DISMISSED,
        LOADED
    }

    public class WebChromeClientCustomPoster extends WebChromeClient {
        private WebChromeClientCustomPoster() {}

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Supplies a 10x10 ARGB bitmap as the video poster, which starts fully transparent, so
            // videos show no default poster image before playing.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }
}
