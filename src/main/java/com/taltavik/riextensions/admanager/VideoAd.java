package com.taltavik.riextensions.admanager;

/**
 * Base of the rewarded video ads. Each network names the Ad steps its own way, so each step here
 * passes on to the next name until a network overrides one: configure (cache the ad for a spot),
 * setUnitId (show it), isLoaded2 (was it shown). A network that overrides none of them caches and
 * shows nothing. The on... callbacks do nothing unless overridden.
 */
public abstract class VideoAd extends Ad {

    @Override
    public void load() {
    }

    @Override
    public boolean configure(String spot, String unitId) {
        return cacheVideoAd(spot, unitId);
    }

    public boolean cacheVideoAd(String spot, String unitId) {
        return load(spot, unitId);
    }

    public boolean load(String spot, String unitId) {
        return requestAd(spot, unitId);
    }

    public boolean requestAd(String spot, String unitId) {
        return false;
    }

    @Override
    public void setUnitId(String id) {
        showVideoAd(id);
    }

    public void showVideoAd(String id) {
        show(id);
    }

    public void show(String id) {
        showRewardedAd(id);
    }

    public void showRewardedAd(String id) {
    }

    @Override
    public boolean isLoaded2() {
        return isAdShown();
    }

    public boolean isAdShown() {
        return isShown();
    }

    public boolean isShown() {
        return isShowing();
    }

    public boolean isShowing() {
        return false;
    }

    public void cancel() {
        onAdCancelled();
    }

    public void onAdCancelled() {
    }

    public void release(Object obj) {
        dispose();
    }

    public void dispose() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume(Object data) {
    }

    public void onPause(Object data) {
    }

    public void onDestroy(Object data) {
    }

    public void onBackKey(Object data) {
    }

    public void onExit(Object data) {
    }

    public void onNewIntent(Object data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Object data) {
        onResult(requestCode, resultCode, data);
    }

    public void onResult(int requestCode, int resultCode, Object data) {
    }

    public void onMessage(Object message) {
    }

    public void onProgress(Object progress) {
    }

    public void onUpdate(Object update) {
    }

    public void onError(Object error) {
    }

    public void onEvent(int eventId, int errorId, Object params) {
    }
}
