package com.taltavik.riextensions.firebase.tracking;

import android.net.Uri;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Static holder for the deep-link listener; links are handed to whatever listener is set when
 * dispatch runs.
 */
public class DynamicLinks {
    /**
     * Set by the game; a link that arrives while this is null waits for it on a background thread.
     */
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
}
