package com.taltavik.riextensions.social.share;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Opens the studio's page on a social network in the browser or that network's app.
 */
public class Share {
    public static String facebookUrl = "https://www.facebook.com/";
    public static String twitterUrl = "https://twitter.com/";
    public static String googlePlusUrl = "https://plus.google.com/";

    public static void openFacebook() {
        Utility.openStoreUrl(facebookUrl);
    }

    public static void openTwitter() {
        Utility.openStoreUrl(twitterUrl);
    }

    public static void openGooglePlus() {
        Utility.openStoreUrl(googlePlusUrl);
    }
}
