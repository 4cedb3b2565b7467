/*
 * Java side of the bridge that promo ad pages call from JavaScript under the name "Android", which
 * the promo view registers. Calls come from web content, so each method turns plain string
 * arguments into native actions. These actions are showing a dialog, queuing an analytics event,
 * opening a store link, closing the promo, or resizing it together with the first native ad.
 * Closing and resizing both act on the shared PromoAdView.instance.
 */
package com.taltavik.riextensions.ui.webView.implementations;

import android.webkit.JavascriptInterface;

import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.platformUtilities.PlatformUtilities;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Iterator;

import org.json.JSONObject;

public class PromoAdInterface {

    /**
     * Copies every top-level key of a JSON object string into outputParams, trimming keys and
     * turning values into strings, so {" level ":3} becomes "level" -> "3". Malformed JSON is
     * caught and printed, leaving outputParams with whatever was copied before the failure.
     */
    public final void parseParams(String params, DictionaryKeyValue outputParams) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            Iterator<?> keys = jsonParams.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                Debug.log("<PromoAd> putting param key " + (key + "").trim());
                Debug.log("<PromoAd> putting param value " + jsonParams.get(key));
                outputParams.put((key + "").trim(), jsonParams.get(key) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showMessage(final String title, final String message, final String[] choices) {
        try {
            // Any failure from the dialog call is printed rather than passed back to the page.
            PlatformUtilities.showDialog(1, title, message, choices, null);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeAd() {
        // Goes through the singleton, so it closes whichever promo is current.
        PromoAdView.instance.dismissAd();
    }

    @JavascriptInterface
    public void logAnalyticsEvent(final String eventName, final String params) {
        Debug.log("<PromoAd> " + eventName);
        Debug.log("<PromoAd> " + params);
        DictionaryKeyValue eventParams = new DictionaryKeyValue();
        parseParams(params, eventParams);
        // Concatenating with "" turns a null event name into the string "null" instead of passing
        // null on.
        AnalyticsManager.queueEvent("" + eventName, eventParams, false);
    }

    @JavascriptInterface
    public void openURL(final String url) {
        Utility.openStoreUrl(url);
    }

    @JavascriptInterface
    public void resizeNativeAd(final String params) {

        try {
            // Expects "width,height" in game-screen units; a missing part or a non-number throws
            // and is swallowed by the outer catch.
            final float width = Float.parseFloat(params.split(",")[0]);
            final float height = Float.parseFloat(params.split(",")[1]);

            // Scale from game-screen to display pixels, e.g. game width 540 on a 1080 display
            // gives 2, so a width of 300 becomes 600.
            final float scaleX = ((float) Utility.getDisplayWidth()) / Utility.getGameScreenWidth();
            final float scaleY = ((float) Utility.getDisplayHeight()) / Utility.getGameScreenHeight();

            // Nothing is resized unless at least one native ad exists, and only the first one is
            // sized.
            if (PromoAnimationManager.nativeAds != null && PromoAnimationManager.nativeAds.size() > 0) {
                Utility.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With the scale of 2 above, the promo frame gets 300*2+90 = 690 and
                            // the native ad 300*2-40 = 560. Layout changes are posted to the main
                            // thread because bridge calls arrive on another thread.
                            PromoAdView.instance.setSize(width * scaleX + 90f, height * scaleY + 85f);
                            PromoAnimationManager.nativeAds.get(0).setSize(width * scaleX - 40f, height * scaleY - 0f);
                        } catch (Exception e) {
                        }
                    }
                });
            }

        } catch (Exception e) {

        }
    }
}
