/*
 * Runs as a task that walks the manager's registered banner list by index and calls hide on each
 * ad in turn.
 */
package com.taltavik.riextensions.admanager.implementations;

import com.taltavik.riextensions.admanager.BannerAd;

/**
 * Hides all banner ads
 */
public final class BannerAdHider implements Runnable {

    @Override
    public void run() {
        for (int i = 0; i < BannerAdManager.getAds().size(); i++) {
            BannerAd ad = (BannerAd) BannerAdManager.getAds().get(i);
            ad.hide();
        }
    }
}
