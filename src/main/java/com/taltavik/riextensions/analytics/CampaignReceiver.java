/*
 * Receives the install-referrer broadcast, stores a non-empty trimmed referrer in the app's
 * private shared preferences, then forwards the same intent to the Google Analytics campaign
 * receiver.
 */
package com.taltavik.riextensions.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class CampaignReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("CampaignReceiver","RECEIVED BROADCAST");
        Bundle extras = null;
        try{
            extras= intent.getExtras();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(extras!=null) {
            String referrer = extras.getString("referrer");
            if(referrer != null && !referrer.isEmpty()){
                referrer = referrer.trim();
                // A referrer of only whitespace is empty after trimming and is not stored.
                if(referrer != null && !referrer.isEmpty()){
                    Log.e("CampaignReceiver","Campaign data  " +  referrer);
                    try {
                        // Mode 0 is private; apply writes in the background, so the value may not
                        // be on disk when this method returns.
                        SharedPreferences.Editor refEditor = context.getSharedPreferences("com.taltavik.extension", 0).edit();
                        refEditor.putString("campaignReferrer", referrer);
                        refEditor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // Forwarding happens even when there was no referrer to store.
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        receiver.onReceive(context,intent);
    }
}
