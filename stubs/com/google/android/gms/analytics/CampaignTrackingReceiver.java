// Stand-in for Google Analytics' CampaignTrackingReceiver: takes the install referrer broadcast and does nothing with it.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    /**
     * Ignores the referrer, which Analytics would record.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
