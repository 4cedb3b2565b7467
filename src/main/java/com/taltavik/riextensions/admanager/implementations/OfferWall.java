package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taltavik.riextensions.R;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

/**
 * Full-screen WebView that shows the offer wall page. The static loaded flag is set from page
 * JavaScript and polled by OfferWall$1.
 */
public class OfferWall extends Activity {

    public static OfferWallListener listener;
    public static boolean loaded;
    public static Activity activity;
    public String url;

    public static void log(String s) {
        Debug.log("<OFFER_WALL>" + s);
    }

    /**
     * Sends the install report on a background thread; returns right away when there is no
     * network. A null post-parameter set skips the request.
     */
    public static void updateInstallDatabase() {
        log("Updating On Install Database.....");
        if (!Utility.isNetworkConnected()) {
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                String uri = "https://promo-host.example/InstallReferrer/GiveLinkFulfillment.php";
                try {
                    DictionaryKeyValue postParams = Utility.buildPostParams(false);
                    if (postParams != null) {
                        postParams.put("type", "offerwall");
                        postParams.put("referrer", "offerwall");
                        postParams.put("payload", "---");
                        String encodedParams = Utility.encodeParams(postParams);
                        log("Params " + encodedParams);
                        String response = Utility.sendHttpRequest(uri, encodedParams, "POST");
                        log("UpdateDBOnInstall Response : " + response);
                    }
                } catch (Exception e) {
                    OfferWall.log(e.getMessage());
                }
            }
        };
        new Thread(r).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Expects a "url" extra; if the intent has no extras this throws.
        url = getIntent().getExtras().getString("url");

        //create the webview and load the link
        setContentView(R.layout.server_ad_webview);
        WebView webView = (WebView) findViewById(R.id.serverAdWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        //cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //js interface
        MyJSInterface jsInterface = new MyJSInterface();
        // Page scripts reach MyJSInterface as window.Android; only methods annotated with
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(jsInterface, "Android");

        //load url
        log("URL : " + url);
        webView.loadUrl(url);
    }

    public interface OfferWallListener {
        void onReward(JSONObject obj);
    }

    public class MyJSInterface {

        @JavascriptInterface
        public void loaded() {
            log("Loaded");
            // Static, so it stays true across later offer wall launches unless something resets
            // it.
            loaded = true;
        }

        @JavascriptInterface
        public void onAppClicked(String appTitle) {
            // Page JavaScript may pass null; such clicks are ignored and not tracked.
            if (appTitle == null)
                return;

            log("Clicked App : " + appTitle);

            //Track this event
            DictionaryKeyValue dict = new DictionaryKeyValue();
            dict.put("Clicked", appTitle);
            AnalyticsManager.queueEvent("OFFER_WALL", dict, false);
        }

    }
}
