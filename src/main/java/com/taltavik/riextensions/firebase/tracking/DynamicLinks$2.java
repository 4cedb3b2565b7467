package com.taltavik.riextensions.firebase.tracking;

import android.net.Uri;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.google.android.gms.tasks.OnSuccessListener;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Set;

/**
 * Success callback for the deep-link lookup; a null result or a null link logs and dispatches
 * nothing.
 */
public final class DynamicLinks$2 implements OnSuccessListener<PendingDynamicLinkData> {
    @Override
    public void onSuccess(PendingDynamicLinkData uri) {
        Uri deepLink = null;
        if (uri != null) {
            deepLink = uri.getLink();
        }
        DynamicLinks.log("Link Found");
        DynamicLinks.log("deep link =   " + deepLink);

        final DictionaryKeyValue params = new DictionaryKeyValue();
        if (deepLink != null) {

             // DEEP LINK RECEIVED
            Set<String> names = deepLink.getQueryParameterNames();
            // A repeated query parameter name keeps only its first value, since getQueryParameter
            // returns the first match.
            for (String name : names) {
                params.put(name, deepLink.getQueryParameter(name));
            }

            final Uri link = deepLink;

            // wait up to 5 seconds for a listener before dispatching the link
            new Thread(new Runnable() {
                public int attempts = 0;
                public int maxAttempts = 5;

                @Override
                public void run() {
                    // Polls once a second up to maxAttempts, so a listener set after about 5
                    // seconds never gets this link.
                    while (DynamicLinks.getListener() == null && attempts < maxAttempts) {
                        attempts++;
                        Utility.sleepMillis(1000);
                    }
                    if (DynamicLinks.getListener() != null) {
                        // Runs on this background thread, not the UI thread; the listener must
                        // handle its own threading.
                        DynamicLinks.getListener().onDeepLink(link, params);
                    }
                }
            }).start();
        }
    }
}
