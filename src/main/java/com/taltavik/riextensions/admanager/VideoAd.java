/*
 * Gives each network subclass no-op defaults for cancelling, disposal, lifecycle forwarding and
 * event callbacks, so a subclass overrides only the hooks it needs. The abstract ad steps still
 * come from Ad.
 */
package com.taltavik.riextensions.admanager;

/**
 * Base of the rewarded video ads. Each network implements Ad's steps (configure caches the ad for
 * a spot, showAd shows it, isShown tells whether it was shown); the hooks below, which the
 * networks override, do nothing unless overridden.
 */
public abstract class VideoAd extends Ad {

    /**
     * Overrides Ad's cancelAd with an empty body, so a network that must stop a showing ad
     * overrides it again.
     */
    @Override
    public void cancelAd() {
    }

    public void cancel() {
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
