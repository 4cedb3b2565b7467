package com.taltavik.riextensions.admanager.implementations;

import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waits up to 10000 ms in 500 ms steps (20 checks) for a listener. Without one it returns before
 * making any request.
 */
public final class OfferWall$2 implements Runnable {
    public void run() {
        //Give 10 seconds to wait for the offerwall listener
        int maxTime = 10000;
        int maxPeriod = 0;
        int backedPeriod = 500;
        while (OfferWall.listener == null && maxPeriod < maxTime) {
            Utility.sleepMillis(backedPeriod);
            maxPeriod += backedPeriod;
        }

        if (OfferWall.listener == null)
            return;

        String url = "https://promo-host.example/InstallReferrer/ChecksDownloads.php";
        String postParams = Utility.encodeParams(Utility.buildPostParams(false));
        String response = Utility.sendHttpRequest(url, postParams, "POST");

        //parse json
        try {
            // A null response means there is no result, so no reward is given.
            if (response == null)
                return;

            OfferWall.log("CheckForReward Response : " + response);

            JSONObject json = new JSONObject(response);
            // Rewards only when the status contains "installed"; the full JSON is passed to the
            // listener.
            if (json.has("offerwallstatus") && json.getString("offerwallstatus").contains("installed")) {
                if (OfferWall.listener != null) {
                    OfferWall.listener.onReward(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
