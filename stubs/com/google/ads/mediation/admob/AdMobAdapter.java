// Stand-in for AdMob's mediation adapter: only its class is used, as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
