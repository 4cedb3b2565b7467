/*
 * Opens a network's page from a public static URL, which callers may reassign before the call. On
 * Android the URL goes through Utility.openStoreUrl; otherwise libGDX's Gdx.net.openURI opens it
 * in the browser.
 */
package com.taltavik.riextensions.social.share;

import com.badlogic.gdx.Gdx;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Opens the studio's page on a social network in the browser or that network's app; off Android
 * (no extension context, the desktop build) in the browser.
 */
public class Share {
    public static String facebookUrl = "https://www.facebook.com/";
    public static String twitterUrl = "https://twitter.com/";
    public static String googlePlusUrl = "https://plus.google.com/";

    public static void openFacebook() {
        open(facebookUrl);
    }

    public static void openTwitter() {
        open(twitterUrl);
    }

    public static void openGooglePlus() {
        open(googlePlusUrl);
    }

    private static void open(String url) {
        // A non-null ExtensionManager.context is the only test for running on Android.
        if (ExtensionManager.context != null) Utility.openStoreUrl(url);
        else Gdx.net.openURI(url);
    }
}
