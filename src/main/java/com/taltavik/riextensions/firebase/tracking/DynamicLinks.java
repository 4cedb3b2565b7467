/*
 * Turns a Firebase pending dynamic link into a callback. LinkSuccessListener copies the link's
 * query parameters into a DictionaryKeyValue, then starts a background thread that waits for the
 * static listener and hands it the link and parameters. LinkFailureListener only logs. Both log
 * through logInternal with a fixed prefix, and the listener field is the only state the two paths
 * share.
 */
package com.taltavik.riextensions.firebase.tracking;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Set;

public class DynamicLinks {
    public static DynamicLinkListener listener;

    public static void log(String message) {
        logInternal(message);
    }

    public static void logInternal(String message) {
        Debug.log("<<DYNAMIC LINKS>> " + message);
    }

    public static DynamicLinkListener getListener() {
        return listener;
    }

	public interface DynamicLinkListener {
		void onDeepLink(Uri uri, DictionaryKeyValue params);

	}

	public static final class LinkFailureListener implements OnFailureListener {
		@Override
		public void onFailure(Exception exception) {
			DynamicLinks.log("Failed to Initialize deep link launch");
		}
	}

	public static final class LinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {
		@Override
		public void onSuccess(PendingDynamicLinkData uri) {
			// A null result leaves deepLink null, so only the log lines run and no listener is
			// ever called.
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
				// Android's getQueryParameter returns the first value for a name, so a repeated
				// key keeps only its first value.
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
						// Checks up to five times, one second apart, so a listener set within
						// about five seconds still gets the link. The callback then runs on this
						// background thread.
						while (DynamicLinks.getListener() == null && attempts < maxAttempts) {
							attempts++;
							Utility.sleepMillis(1000);
						}
						if (DynamicLinks.getListener() != null) {
							DynamicLinks.getListener().onDeepLink(link, params);
						}
					}
				}).start();
			}
		}
	}
}
