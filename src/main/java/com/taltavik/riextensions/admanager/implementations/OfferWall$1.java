package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Intent;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Starts the offer wall activity on the UI thread, then polls its loaded flag from this thread:
 * 100 ms steps, up to 5000 ms, so at most 50 checks.
 */
public final class OfferWall$1 implements Runnable {
    public void run() {
        Intent i = new Intent((Activity) ExtensionManager.activity, OfferWall.class);
        DictionaryKeyValue params = Utility.buildPostParams(false);
        OfferWall.log("Show OfferWall");
        OfferWall.loaded = false;
        OfferWall.activity = null;
        i.putExtra("url", "https://promo-host.example/InstallReferrer/OfferWall.php?"+Utility.encodeParams(params));
        ((Activity) ExtensionManager.activity).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((Activity) ExtensionManager.activity).startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        int maxWaitingTime = 5000;
        int backedPeriod = 100;
        int maxPeriod = 0;

        while (!OfferWall.loaded && maxPeriod < maxWaitingTime) {
            Utility.sleepMillis(backedPeriod);
            maxPeriod += backedPeriod;
        }
        // Finishing uses the static activity reference, cleared before the start, so it is null
        // (and nothing is finished) if onCreate has not run yet by this point.
        if (!OfferWall.loaded) {
            OfferWall.log("load failed");
            Utility.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (OfferWall.activity != null) {
                                                OfferWall.activity.finish();
                                            }
                                        }
                                    }
            );

        }
    }
}
