package com.taltavik.riextensions.admanager.implementations;

import android.view.View;

import com.taltavik.riextensions.ExtensionManager;

public class ServerSideNativeAd$1 implements Runnable {

    public ServerSideNativeAd nativeAd;

    @Override
    public void run() {
        if( ServerSideNativeAd.getRootView(nativeAd) == null ||  ExtensionManager.layout== null)
            return;
        ServerSideNativeAd.getRootView(nativeAd).setVisibility(View.INVISIBLE);
    }
}
