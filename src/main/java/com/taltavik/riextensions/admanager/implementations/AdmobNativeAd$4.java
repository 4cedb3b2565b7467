package com.taltavik.riextensions.admanager.implementations;

import com.taltavik.riextensions.ExtensionManager;

/**
 * Shows the container again; 0 is View.VISIBLE, undoing the hide done by the companion runnable.
 */
public class AdmobNativeAd$4 implements Runnable
{
    public AdmobNativeAd owner;
    
    @Override
    public void run() {
        if (AdmobNativeAd.getContainer(this.owner) != null && ExtensionManager.layout != null) {
            AdmobNativeAd.getContainer(this.owner).setVisibility(0);
        }
    }
}
