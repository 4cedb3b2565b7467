// Stand-in for AdMob's OnInitializationCompleteListener: told when MobileAds is ready.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
