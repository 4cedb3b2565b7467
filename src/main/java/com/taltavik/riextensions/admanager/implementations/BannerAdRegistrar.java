/*
 * Polls once a second, up to the manager's retry count, for the extension manager's current banner
 * ad to appear, then registers it; if none appears, nothing is registered.
 */
package com.taltavik.riextensions.admanager.implementations;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Waits for the current banner ad and registers it with the manager
 */
public final class BannerAdRegistrar implements Runnable {
    @Override
    public void run() {
        try {
            int retries = BannerAdManager.getWaitRetries();
            while (ExtensionManager.currentBannerAd == null && retries > 0) {
                retries--;
                Utility.sleepMillis(1000);
            }

            if (ExtensionManager.currentBannerAd != null) {
                BannerAdManager.registerAd(ExtensionManager.currentBannerAd);
            }
        } catch (Exception e) {
            // Any exception during the wait or the registration turns banner ads off in the
            // manager.
            BannerAdManager.enabled = false;
            e.printStackTrace();
        }
    }
}
