/*
 * Serves as the single listener handed to the Unity Ads SDK and fans its callbacks out by
 * placement id to listeners kept in a static map, which both Unity wrappers fill from configure.
 * Ready, start and finish go only to the listener for that placement, while errors go to every
 * registered listener. Start and finish are first passed to the static admobAd and admobVideoAd
 * fields when they are set, so the AdMob wrappers also see Unity-driven opens, closes and rewards.
 * A placement with no listener raises a NullPointerException, which is caught and logged.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import com.taltavik.riextensions.admanager.implementations.AdmobAd;
import com.taltavik.riextensions.admanager.implementations.AdmobVideoAd;
import com.taltavik.riextensions.utilities.Debug;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Forwards Unity Ads callbacks to the listener registered for each placement.
 *
 */
public class UnityAdsAdapter implements IUnityAdsListener {

    public static UnityAdsAdapter instance = null;
    public static AdmobAd admobAd = null;
    public static AdmobVideoAd admobVideoAd = null;
    /**
     * Stays null until registerListener runs; a callback before then finds no receiver.
     */
    public static Map<String, IUnityAdsListener> listeners;

    /**
     * The constructor overwrites the shared instance, so getInstance returns the most recently
     * created adapter.
     */
    public  UnityAdsAdapter(){
        instance = this;
    }

    public static UnityAdsAdapter getInstance(){
        if(instance == null){
            instance = new UnityAdsAdapter();
        }
        return instance;
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorDetails) {
        logAdapter("onUnityAdsError(" + unityAdsError + "," + errorDetails + ")");
        noOp();

        // With nothing registered yet, the error is only logged.
        if (listeners == null) {
            return;
        }
        Iterator<String> iterator = listeners.keySet().iterator();
        while(iterator.hasNext()){
            try {
                // A listener that throws is logged, and the loop continues with the rest.
                listeners.get(iterator.next()).onUnityAdsError(unityAdsError, errorDetails);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState resultParams) {
        logAdapter("onUnityAdsFinish(" + placementId + "," + resultParams + ")");
        noOp();
        // The AdMob fields are notified before the placement lookup. If the map is still null, the
        // lookup throws a NullPointerException that is caught below.
        try {
            if (admobAd != null) {
                admobAd.onAdClosed();
            }
            if(admobVideoAd!=null){
                admobVideoAd.onResume();
                // onResume runs for every finish, but only a COMPLETED finish triggers onRewarded.
                if(resultParams == UnityAds.FinishState.COMPLETED){
                   admobVideoAd.onRewarded();
                }
            }
            listeners.get(placementId).onUnityAdsFinish(placementId, resultParams);
        }catch(NullPointerException e){
            logAdapter("No receiver for " + placementId);
        }

    }

    @Override
    public void onUnityAdsReady(String placementId) {
        logAdapter("onUnityAdsReady(" + placementId + ")");
        noOp();
        try {
            listeners.get(placementId).onUnityAdsReady(placementId);
        }catch(NullPointerException e){
            logAdapter("No receiver for " + placementId);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        logAdapter("onUnityAdsStart(" + placementId + ")");
        noOp();
        try {
            if (admobAd != null) {
                admobAd.onAdOpened();
            }
            if(admobVideoAd!=null){
                admobVideoAd.onOpened();
            }
            listeners.get(placementId).onUnityAdsStart(placementId);
        }catch(NullPointerException e){
            Debug.log("No receiver for " + placementId);
        }
    }

    public static void registerListener(String listenerId, IUnityAdsListener listener){
        if(listeners==null){
            listeners = new HashMap<String, IUnityAdsListener>();
        }

        // Registering the same id again replaces the earlier listener, so only the most recently
        // configured ad for a placement receives its callbacks.
        listeners.put(listenerId, listener);
        logAdapter("Registering receiver for " + listenerId);
    }

    public static void logAdapter(String message){
        Debug.log("UnityAdsAdapter >>> " + message);
    }


    public static void noOp(){

    }
}
