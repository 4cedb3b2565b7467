/*
 * Bridge object whose annotated methods the page's JavaScript calls on the web view. Most of them
 * pass their arguments unchanged to the view's ClientEventListener and do nothing when no listener
 * is set. The others act directly: closing the view, opening a store URL, queuing an analytics
 * event or showing a dialog. These calls arrive on the WebView's bridge thread, not the UI thread,
 * so any work that touches views must be posted to the main thread, as dismiss does.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.webkit.JavascriptInterface;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.platformUtilities.PlatformUtilities;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Iterator;

import org.json.JSONObject;

public class PromoAdInterfaceSS {

    public PromoAdViewSS adView;

    /**
     * Copies each top-level key of a JSON object into params as a string, with the key trimmed: {"
     * level ":3} becomes level="3", and a nested object is stored as its JSON text. The lookup
     * uses the untrimmed key, so the value is still found. If the JSON is malformed, the exception
     * is logged and params keeps whatever was added before the failure.
     */
    public final void parseParams(String json, DictionaryKeyValue params) {
        try {

            JSONObject event = new JSONObject(json);

            Iterator keys = event.keys();

            while (keys.hasNext()) {

                Object object = keys.next();
                Debug.log("<PromoAd> putting param key " + ("" + object).trim());
                Debug.log("<PromoAd> putting param value " + event.get("" + object));

                params.put(("" + object).trim(), "" + event.get("" + object));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss posts its view work to the main thread, so it can be called from this bridge thread.
     */
    @JavascriptInterface
    public void closeAd() {
        try {
            adView.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void deleteBundle(String bundleId) {
        if (adView.listener != null) adView.listener.deleteBundle(bundleId);
    }

    @JavascriptInterface
    public void downloadPressed(String id) {
        if (adView.listener != null) adView.listener.downloadPressed(id);
    }

    @JavascriptInterface
    public void downloadAd(String id) {
        if (adView.listener != null) adView.listener.downloadAd(id);
    }

    /**
     * Analytics events are built from the page's JSON: {"score":10} becomes score="10" under the
     * given event name.
     */
    @JavascriptInterface
    public void logAnalyticsEvent(String eventName, String eventJSON) {

        Debug.log("<PromoAd> " + eventName);
        Debug.log("<PromoAd> " + eventJSON);

        DictionaryKeyValue params = new DictionaryKeyValue();
        parseParams(eventJSON, params);

        AnalyticsManager.queueEvent("" + eventName, params, false);
    }

    @JavascriptInterface
    public void onBackKey() {
        if (adView.listener != null) adView.listener.onBackKey();
    }

    /**
     * Opens the URL directly, whether or not a listener is set.
     */
    @JavascriptInterface
    public void openURL(String URL) {

        Utility.openStoreUrl(URL);

    }

    @JavascriptInterface
    public void playMusic(String param) {
        if (adView.listener != null) adView.listener.playMusic(param);
    }

    @JavascriptInterface
    public void playSound(String param) {
        if (adView.listener != null) adView.listener.playSound(param);
    }

    @JavascriptInterface
    public void playPressed(String puzzleUrl, String multiplayerJson) {
        if (adView.listener != null)
            adView.listener.playPressed(puzzleUrl, multiplayerJson);
    }

    @JavascriptInterface
    public void saveData(String key, String value) {
        if (adView.listener != null) adView.listener.saveData(key, value);
    }

    /**
     * The four values are passed on in the same order, into the listener's thumbnailUrl, vertical,
     * index and cost parameters.
     */
    @JavascriptInterface
    public void unlockPressed(String levelId, String userName, int userStars, int levelNumber) {
        if (adView.listener != null)
            adView.listener.unlockPressed(levelId, userName, userStars, levelNumber);
    }

    @JavascriptInterface
    public void showInterstitialAd(String placementId) {
        if (adView.listener != null) adView.listener.showInterstitialAd(placementId);
    }

    @JavascriptInterface
    public void getValues(String keys) {
        if (adView.listener != null) adView.listener.getValues(keys);
    }

    /**
     * Shows a native dialog with id 1 and the page's buttons. The boolean argument is not read,
     * and no callback is passed, so button presses are not reported back to the page.
     */
    @JavascriptInterface
    public void showMessage(String title, String message, String[] buttons, boolean ignored) {
        try {
            PlatformUtilities.showDialog(1, title,
                    message, buttons, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showRewardedAd(String placement, String args) {
        if (adView.listener != null) adView.listener.showRewardedAd(placement, args);
    }

    /**
     * Lets the page ask the host to run a named method, with the arguments as a string that the
     * listener interprets.
     */
    @JavascriptInterface
    public void triggerMethodInvocation(String methodName, String parameters) {
        if (adView.listener != null) adView.listener.triggerMethodInvocation(methodName, parameters);
    }
}
