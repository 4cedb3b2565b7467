package com.taltavik.riextensions.admanager.implementations;

import com.taltavik.riextensions.ExtensionManager;

/**
 * Hides the container; 4 is View.INVISIBLE, so its space in the layout is kept.
 */
public class AdmobNativeAd$3 implements Runnable
{
    public AdmobNativeAd owner;
    
    @Override
    public void run() {
        if (AdmobNativeAd.getContainer(this.owner) != null && ExtensionManager.layout != null) {
            AdmobNativeAd.getContainer(this.owner).setVisibility(4);
        }
    }
}
