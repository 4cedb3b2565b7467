package com.taltavik.riextensions.admanager;

import org.json.JSONException;

public abstract class Ad {
     public abstract void cancelAd() ;

     public abstract void showAd(String id) ;

     public abstract boolean configure(String configType, String value) throws JSONException;

     public abstract boolean isShown() ;
}
