/*
 * Runs on its own thread so the caller need not block while an ad downloads. The caller sets spot
 * before start; run then polls the AdManager ads map once a second while the spot's entry is a
 * String, and hands off to showAdAsync once a real entry is there. Any exception hands control
 * back to the game through the listener.
 */
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Waits for a pending download of spot to finish, then shows the result. It gives up silently if
 * the download left no entry.
 */
public final class ShowAfterDownloadThread extends Thread {
    public String spot;

    @Override
    public void run() {
        try {
            if (AdManager.getAds().get(this.spot) instanceof String) {
                Debug.log("Admanager:" + this.spot + ": (waiting for download to finish)");
            }

            // A String entry marks a download in progress, and the loop ends only when the entry
            // is replaced or removed; there is no time limit.
            while(AdManager.getAds().get(this.spot) != null && AdManager.getAds().get(this.spot) instanceof String) {
                Utility.sleepMillis(1000);
            }

            // A removed entry means the download ended without an ad.
            if (AdManager.getAds().get(this.spot) == null) {
                return;
            }

            AdManager.showAdAsync(this.spot);
        } catch (Exception e) {
            // Releases the listener on error so the game does not stay waiting for an ad.
            AdManagerEvents listener = AdManager.listener;
            if (listener != null) {
                listener.onReturnFromAd();
            }

            Debug.logException("AdManager->showAd->thread:" + this.spot, e);
            Utility.logException("AdManager->showAd->thread:" + this.spot, e);
        }
    }
}
