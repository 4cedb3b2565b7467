/*
 * Holds one promo web view: its container layout, the WebView, an overlay, the current State and
 * the listener. The bridge, the web client and the Show, Hide and EvaluateJs runnables all share
 * this object. Showing sets the state to SHOWING, hiding sets it to HIDDEN, and dismiss removes
 * the container, sets DISMISSED and destroys the WebView. Its lifecycle hooks pause and resume the
 * WebView with the activity and release it on destroy.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class PromoAdViewSS implements LifeCycleEventListener {

    public ClientEventListener listener;
    public RelativeLayout layout;
    public RelativeLayout overlay;
    public WebView webView;
    public State state;

    public PromoAdViewSS() {

        new RelativeLayout.LayoutParams(Utility.getDisplayWidth(), Utility.getDisplayHeight());

        logMessage( "Promo Ad initialized");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onNewIntent(Object objectFromAdapter) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object objectFromActivity) {

    }

    @Override
    public void onResume(Object objectFromActivity) {
        // setMediaPlaybackRequiresUserGesture needs API 17, so on older devices onResume is
        // skipped as well. Turning the setting off lets page audio and video start without a tap.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.onResume();
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        }
    }

    @Override
    public void onPause(Object objectFromActivity) {
        // provided onPause for webView
        if (webView != null)
            webView.onPause();
    }

    /**
     * Release the web view on destroy
     *
     * @param objectFromActivity activity
     */
    @Override
    public void onDestroy(Object objectFromActivity) {
        releaseWebView();
    }

    public final void logMessage( String message) {
        Debug.log("<<PromoAdView>> " + message);
    }

    /**
     * Does nothing once webView is null, so repeated calls, such as onDestroy after dismiss, are
     * harmless. It detaches the container from the host layout, clears the WebView's children and
     * drawing cache, then destroys it. The cache is cleared with false, which keeps files on disk.
     */
    public void releaseWebView() {
        if (webView != null) {
            RelativeLayout layout = (RelativeLayout) ExtensionManager.layout;
            layout.removeView(this.layout);

            webView.removeAllViews();
            webView.clearCache(false);

            webView.destroyDrawingCache();
            webView.destroy();

            webView = null;
        }
    }

    /**
     * Acts only while SHOWING, so a HIDDEN or already dismissed view is left unchanged. The
     * removal is posted to the main thread because bridge calls arrive on another thread.
     */
    public void dismiss() {
        if (state == State.SHOWING && this.layout != null) {

            Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        if (getLayout(PromoAdViewSS.this) != null && ExtensionManager.layout != null) {
                            RelativeLayout layout = (RelativeLayout) ExtensionManager.layout;
                            layout.removeView(getLayout(PromoAdViewSS.this));
                            state = State.DISMISSED;

                            // Clears a static listener, so it affects every user of
                            // PromoAnimationManager, not just this view.
                            PromoAnimationManager.eventListener = null;

                            // Destroy the web view if it exists
                            releaseWebView();
                            setOverlay(PromoAdViewSS.this, null);
                        }

                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Swaps the WebView's default video poster for a 10 by 10 ARGB_8888 bitmap, whose new pixels
     * are fully transparent, so no placeholder image shows before a video plays.
     */
    public class WebChromeClientCustomPoster extends WebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Static accessors used by the runnables and the inner dismiss task to reach the view's
     * fields.
     */
    public static RelativeLayout getLayout(PromoAdViewSS promoAdView) {
        return promoAdView.layout;
    }

    public static WebView getWebView(PromoAdViewSS promoAdView) {
        return promoAdView.webView;
    }

    public static RelativeLayout setOverlay(PromoAdViewSS promoAdView, RelativeLayout overlay) {
        promoAdView.overlay = overlay;
        return overlay;
    }

    /**
     * Shown-code transitions: ShowViewRunnable sets SHOWING, HideViewRunnable sets HIDDEN, and
     * dismiss moves SHOWING to DISMISSED.
     */
    public enum State {
        INITIALIZED,
        SHOWING,
        HIDDEN,
        DISMISSED,
        LOADED;

        State() { }
    }
}
