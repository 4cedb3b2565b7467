/*
 * Callback contract the promo web view uses to pass page events and JavaScript bridge calls to its
 * host; the bridge, the web client and EvaluateJsRunnable call it only after checking it is
 * non-null.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

public interface ClientEventListener {

    void onBackKey();
    void onJavascriptResult(String result);
    void onPageFinished(String url);
    void reportError(String url);

    void deleteBundle(String id);
    void showInterstitialAd(String id);
    void showRewardedAd(String id, String mode);
    void downloadAd(String id);
    /**
     * PromoAdInterfaceSS.unlockPressed passes its arguments through in order, so these four
     * receive that method's levelId, userName, userStars and levelNumber.
     */
    void unlockPressed(String thumbnailUrl, String vertical, int index, int cost);
    void playPressed(String puzzleUrl, String multiplayerJson);
    void playMusic(String param);
    void playSound(String param);
    void saveData(String key, String value);
    void getValues(String keys);
    void triggerMethodInvocation(String method, String args);

    void downloadPressed(String id);
}
