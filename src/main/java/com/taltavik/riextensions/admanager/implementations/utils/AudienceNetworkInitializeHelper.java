/*
 * Starts the Audience Network SDK when it reports that it is not initialized, and acts as the init
 * listener that logs the result.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Debug;

public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {

    public static synchronized void initialize() {
        if (!AudienceNetworkAds.isInitialized((Context) ExtensionManager.activity)) {
            AudienceNetworkAds
                    .buildInitSettings((Context) ExtensionManager.activity)
                    .withInitListener(new AudienceNetworkInitializeHelper())
                    .initialize();
        } else {
            Debug.log("<<FacebookAd>>  AudienceNetwork already initialized");
        }
    }

    /**
     * Queries the SDK on every call rather than caching the answer.
     */
    public static boolean isInitialized(){
        return AudienceNetworkAds.isInitialized((Context) ExtensionManager.activity);
    }

    public static void noOp() {
    }

    /**
     * Only logs whether initialization succeeded; no state is kept here.
     */
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Debug.log("<<FacebookAd>> Audience Network Initialization Result " + initResult.isSuccess());
    }

}
