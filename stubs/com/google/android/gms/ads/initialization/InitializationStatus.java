// Stand-in for AdMob's InitializationStatus: the adapters' states (none here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
