package com.taltavik.riextensions.admanager.implementations;

import android.view.View;

import com.taltavik.riextensions.ExtensionManager;

/**
 * Shows the native ad container again; same null guards as the hide runnable.
 */
public class FacebookNativeAd$2 implements Runnable {
    public FacebookNativeAd ad;

    @Override
    public void run() {
        if (FacebookNativeAd.getAdContainer(ad) != null && ExtensionManager.layout != null) {
            FacebookNativeAd.getAdContainer(ad).setVisibility(View.VISIBLE);
        }
    }
}
