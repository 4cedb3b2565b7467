package com.taltavik.riextensions.admanager.implementations;

import android.view.View;

import com.taltavik.riextensions.ExtensionManager;

/**
 * Hides the native ad container without detaching it; does nothing if the container or root layout
 * is missing.
 */
public class FacebookNativeAd$1 implements Runnable {
    public FacebookNativeAd ad;

    @Override
    public void run() {
        if (FacebookNativeAd.getAdContainer(ad) != null && ExtensionManager.layout != null) {
           FacebookNativeAd.getAdContainer(ad).setVisibility(View.INVISIBLE);
        }
    }
}
