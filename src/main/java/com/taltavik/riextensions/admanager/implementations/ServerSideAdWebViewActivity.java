package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.platformUtilities.PlatformUtilities;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Iterator;

import org.json.JSONObject;

// Activity invoked to display server side serverSideAd content.

public class ServerSideAdWebViewActivity extends Activity {

    public WebView webView;
    public String url;
    /**
     * Delay in milliseconds after each onResume before finishRunnable ends the activity; it is
     * read from the timer extra, which ServersideAd.launchActivity sets to 99999 (about 100
     * seconds).
     */
    public int timer;
    public Handler handler;
    /**
     * Ends the activity through finish() alone, so an ad closed by the timer skips closeAd and
     * does not call AdManager.returnFromAd.
     */
    public Runnable finishRunnable;
    /**
     * When true, the next onResume closes the ad and clears the flag.
     */
    public boolean finishOnResume;
    /**
     * Set when onCreate throws. closeAd, onPause and onResume then skip their work, because
     * webView and handler may not have been created.
     */
    public boolean failed = false;

    /**
     * Static bridge so the anonymous WebViewClient and the inner JS interface can log through a
     * given activity.
     */
    public static void logFromActivity(ServerSideAdWebViewActivity act, String string) {
        act.log(string);
    }
    /**
     * Reached from cancel and back press. It does nothing after a failed onCreate; otherwise it
     * runs the onClose hook, hands control back through AdManager.returnFromAd only when a
     * listener is registered, and finishes.
     */
    public void closeAd(){
        if (!failed) {
            onClose();
            if (AdManager.listener != null) {
                AdManager.returnFromAd();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling already finishes the activity; closeAd still runs afterwards
        // so AdManager is notified.
        super.onBackPressed();
        closeAd();
    }
    @Override
    public void onCreate(Bundle bundle){
        try {
            super.onCreate(bundle);
            setContentView(R.layout.server_ad_webview);
            try {
                // A missing extras bundle throws here. finish() only schedules the close, so
                // execution continues with url null, and the contains check below throws into the
                // outer catch, which sets failed.
                url = getIntent().getExtras().getString("url");
                timer = getIntent().getExtras().getInt("timer");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }


            webView = (WebView) findViewById(R.id.serverAdWebview);

            webView.getSettings().setJavaScriptEnabled(true);
            // Page script reaches MyJSInterface as the global object WebView. On API 17 and later
            // only its @JavascriptInterface methods are callable, so parseParams stays Java-only.
            webView.addJavascriptInterface(new MyJSInterface(), "WebView");
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.setWebChromeClient(new WebChromeClientCustomPoster());
            // setMediaPlaybackRequiresUserGesture exists only from API 17; clearing it lets the
            // page start video without a tap.
            if(Build.VERSION.SDK_INT>=17)
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // Serves any cached copy, even a stale one, before going to the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    logFromActivity(ServerSideAdWebViewActivity.this, "Page Started :" + url);
                }
                // This overload of onReceivedError is called only on API 23 and later, so older
                // devices log nothing for load errors.
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    logFromActivity(ServerSideAdWebViewActivity.this, "Error : " + error);
                }
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    logFromActivity(ServerSideAdWebViewActivity.this, "HTTP Error : " + errorResponse);
                }
            });
            if (url.contains("serverAdLocal"))
                url = "file://" + url;
            log("webView.loadUrl() : " + url);
            webView.loadUrl(url);
            // Created on the main thread, so finishRunnable runs there; it is posted only in
            // onResume.
            handler = new Handler();
            finishRunnable = new Runnable() {
                public void run() {
                    finish();
                }
            };
        }catch (Exception e){
            failed = true;
            e.printStackTrace();
        }
    }

    /**
     * Pausing cancels the pending auto-finish, so time spent in the background does not count
     * against the timer.
     */
    public void onPause(){
        super.onPause();
        if (!failed) {
            webView.onPause();
            handler.removeCallbacks(finishRunnable);
        }
    }

    public void onResume(){
        super.onResume();
        if (!failed) {
            webView.onResume();
            if(Build.VERSION.SDK_INT>=17)
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setJavaScriptEnabled(true);
            // Every resume reloads url, including the first one right after onCreate, so the page
            // restarts from the beginning each time the activity comes back to the foreground.
            webView.loadUrl(url);
            // The full timer restarts on each resume rather than continuing from where onPause
            // stopped it.
            handler.postDelayed(finishRunnable, (long) timer);
        }
        // Checked even when failed is set, but closeAd does nothing in that case.
        if (finishOnResume){
            closeAd();
            finishOnResume = false;
        }
    }

    public final void log(String str){
        System.out.println("<SERVER_AD>"+str);
    }

    public class MyJSInterface {

        /**
         * Despite its name, key first holds the JSON text and is then reused as the loop variable.
         * Each top-level key is trimmed and its value stored as text, so {" level ": 3} puts level
         * -> "3". A parse failure is printed and leaves params with whatever was added before it.
         */
        public final void parseParams(String key,DictionaryKeyValue params){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(key);
                Iterator<String> iterator =  jsonObject.keys();
                while (iterator.hasNext()){
                    key = iterator.next();
                    Debug.log("<ServerSideAdWebView> putting param key " + ((key+"").trim()));
                    Debug.log("<ServerSideAdWebView> putting param value "+jsonObject.get(key));
                    params.put(((key+"").trim()),jsonObject.get(key)+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void videoEnded(){
            logFromActivity(ServerSideAdWebViewActivity.this,"Video Ended");
        }

        /**
         * Called from page script; logs, then closes the ad through closeAd, which also notifies
         * AdManager.
         */
        @JavascriptInterface
        public void cancel(){
            logFromActivity(ServerSideAdWebViewActivity.this,"CANCEL CLICKED");
            closeAd();
        }
        @JavascriptInterface
         public void showMessage(String title, String text, String[] buttons) {
            // Dialog failures are printed here, so they never propagate back into the page script.
            try
            {
                PlatformUtilities.showDialog(1, title, text, buttons, null);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openURL(String url){
            Utility.openStoreUrl(url);
        }

        @JavascriptInterface
        public void videoClicked(String url){
            logFromActivity(ServerSideAdWebViewActivity.this,"VIDEO CLICKED");
            openURL(url);
        }

        @JavascriptInterface
       public void logAnalyticsEvent(String eventName , String params) {
            Debug.log("<ServerSideAdWebView> "+eventName);
            Debug.log("<ServerSideAdWebView> "+params);
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            parseParams(params,dictionaryKeyValue);
            AnalyticsManager.queueEvent(""+eventName, dictionaryKeyValue,false);
        }
    }

    public final void onClose(){

    }
    /**
     * Replaces the WebView's default video poster with a 10x10 ARGB_8888 bitmap, which starts
     * fully transparent, so videos show no placeholder image before playing.
     */
    public class WebChromeClientCustomPoster extends WebChromeClient {
        /**
         * Private, but still reachable from onCreate because the class is nested in the activity.
         */
        private WebChromeClientCustomPoster() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

}
