/*
 * Abstract base for ad formats, each configured with a spot and an ad unit id; configure may throw
 * JSONException.
 */
package com.taltavik.riextensions.admanager;

import org.json.JSONException;

public abstract class Ad {
     public abstract void cancelAd() ;

     public abstract void showAd(String spot) ;

     public abstract boolean configure(String spot, String adUnitId) throws JSONException;

     public abstract boolean isShown() ;
}
