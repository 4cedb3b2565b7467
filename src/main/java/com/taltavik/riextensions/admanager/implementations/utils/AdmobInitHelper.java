/*
 * Starts the Google Mobile Ads SDK at most once until reset is called, applying the
 * under-age-of-consent tag first. initStarted is set as soon as initialize begins, so repeated
 * calls only log. initialized becomes true later, from the SDK's completion callback. When the
 * config enables admob_mediation, Audience Network is started right after. reset clears both flags
 * so that the next initialize call runs in full.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.implementations.AdmobAd;
import com.taltavik.riextensions.utilities.Debug;

public class AdmobInitHelper {

    /**
     * Set asynchronously by the completion listener, not by initialize itself. initStarted true
     * with this false means initialization is still in progress.
     */
    public static boolean initialized;
    public static boolean initStarted;


    public static void reset() {
        initialized = false;
        initStarted = false;
    }


    public static synchronized void initialize() {
        if (!initStarted) {
            initStarted = true;

            RequestConfiguration configuration =MobileAds.getRequestConfiguration();
            // The configuration is set before MobileAds.initialize so the first requests carry the
            // tag. Given consent tags the user as not under age; otherwise the user is tagged as
            // under age.
            if(ExtensionManager.ageConsentGiven){
                configuration = configuration.toBuilder().setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE).build();
            }else {
                configuration = configuration.toBuilder().setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).build();
            }
            MobileAds.setRequestConfiguration(configuration);

            MobileAds.initialize((Context) ExtensionManager.activity, new OnInitializationCompleteListener() {

                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    initialized = true;
                    AdmobAd.log("Initialization Complete....");
                }
            });
            try {
                // The value is read through toString, so a Boolean true or the text true in any
                // case enables mediation. An exception here is swallowed and leaves initStarted
                // set.
                if (Boolean.parseBoolean(ExtensionManager.config.getOrDefault("admob_mediation", "false").toString())) {
                    AudienceNetworkInitializeHelper.initialize();
                }
            } catch (Exception e) {
            }
        } else {
            Debug.log("Init Already Called");
        }
    }
}
