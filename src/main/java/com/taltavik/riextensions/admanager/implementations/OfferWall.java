/*
 * Runs the offer wall. ShowOfferWallRunnable builds a page address from the shared post
 * parameters, starts this activity on the UI thread and waits up to five seconds for the page to
 * call loaded() through the JavaScript bridge, finishing the activity if it never does. onCreate
 * loads that address in a WebView with JavaScript, DOM storage and caching on, and exposes
 * MyJSInterface as Android. CheckForRewardRunnable waits for a listener and asks the server
 * whether an offer was installed, while updateInstallDatabase() posts an install record on a
 * background thread. The static loaded, activity and listener fields carry state between these
 * parts.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen WebView that shows the offer wall page. The static loaded flag is set from page
 * JavaScript and polled by ShowOfferWallRunnable.
 */
public class OfferWall extends Activity {

    /**
     * CheckForRewardRunnable waits up to ten seconds for this to become non-null before it checks
     * for a reward.
     */
    public static OfferWallListener listener;
    /**
     * Written from the WebView's JavaScript bridge thread and read by the polling loop in
     * ShowOfferWallRunnable.
     */
    public static boolean loaded;
    /**
     * Set in onCreate and cleared before each launch, so the timeout path can finish the current
     * offer wall.
     */
    public static Activity activity;
    public String url;

    public static void log(String s) {
        Debug.log("<OFFER_WALL>" + s);
    }

    public static void updateInstallDatabase() {
        log("Updating On Install Database.....");
        // Returns without posting when there is no network connection.
        if (!Utility.isNetworkConnected()) {
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                String uri = "https://promo-host.example/InstallReferrer/GiveLinkFulfillment.php";
                try {
                    DictionaryKeyValue postParams = Utility.buildPostParams(false);
                    // buildPostParams can return null, and then nothing is sent.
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
        // The request runs on its own thread, so the caller is not blocked by network I/O.
        new Thread(r).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Expects the url extra put by ShowOfferWallRunnable; the activity has to be started with
        // extras.
        url = getIntent().getExtras().getString("url");

        //create the webview and load the link
        setContentView(R.layout.server_ad_webview);
        WebView webView = (WebView) findViewById(R.id.serverAdWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        //cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //js interface
        MyJSInterface jsInterface = new MyJSInterface();
        // Page scripts reach MyJSInterface as window.Android; only methods marked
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
            // Ends the wait in ShowOfferWallRunnable.
            loaded = true;
        }

        @JavascriptInterface
        public void onAppClicked(String appTitle) {
            // A null title is ignored; otherwise the title is queued as an OFFER_WALL analytics
            // event under Clicked.
            if (appTitle == null)
                return;

            log("Clicked App : " + appTitle);

            //Track this event
            DictionaryKeyValue dict = new DictionaryKeyValue();
            dict.put("Clicked", appTitle);
            AnalyticsManager.queueEvent("OFFER_WALL", dict, false);
        }

    }

    /**
     * Sleeps while polling, so it has to run off the UI thread; the activity itself is started on
     * the UI thread.
     */
    public static final class ShowOfferWallRunnable implements Runnable {
        public void run() {
            Intent i = new Intent((Activity) ExtensionManager.activity, OfferWall.class);
            DictionaryKeyValue params = Utility.buildPostParams(false);
            OfferWall.log("Show OfferWall");
            // Reset before launch so a flag or activity left from an earlier showing neither ends
            // the wait early nor gets finished.
            OfferWall.loaded = false;
            OfferWall.activity = null;
            i.putExtra("url", "https://promo-host.example/InstallReferrer/OfferWall.php?"+Utility.encodeParams(params));
            ((Activity) ExtensionManager.activity).runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((Activity) ExtensionManager.activity).startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
            // Polls every 100 ms for up to 5000 ms, at most 50 sleeps.
            int maxWaitingTime = 5000;
            int backedPeriod = 100;
            int maxPeriod = 0;

            while (!OfferWall.loaded && maxPeriod < maxWaitingTime) {
                Utility.sleepMillis(backedPeriod);
                maxPeriod += backedPeriod;
            }
            // Finishing uses the static activity reference, cleared before the start, so it is null
            // (and nothing is finished) if onCreate has not run yet by this point.
            if (!OfferWall.loaded) {
                OfferWall.log("load failed");
                Utility.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (OfferWall.activity != null) {
                                                    OfferWall.activity.finish();
                                                }
                                            }
                                        }
                );

            }
        }
    }

    public static final class CheckForRewardRunnable implements Runnable {
        public void run() {
            //Give 10 seconds to wait for the offerwall listener
            int maxTime = 10000;
            int maxPeriod = 0;
            int backedPeriod = 500;
            while (OfferWall.listener == null && maxPeriod < maxTime) {
                Utility.sleepMillis(backedPeriod);
                maxPeriod += backedPeriod;
            }

            if (OfferWall.listener == null)
                return;

            String url = "https://promo-host.example/InstallReferrer/ChecksDownloads.php";
            String postParams = Utility.encodeParams(Utility.buildPostParams(false));
            String response = Utility.sendHttpRequest(url, postParams, "POST");

            //parse json
            try {
                if (response == null)
                    return;

                OfferWall.log("CheckForReward Response : " + response);

                JSONObject json = new JSONObject(response);
                // The whole response object is passed to onReward so the listener can read its
                // other fields.
                if (json.has("offerwallstatus") && json.getString("offerwallstatus").contains("installed")) {
                    if (OfferWall.listener != null) {
                        OfferWall.listener.onReward(json);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
