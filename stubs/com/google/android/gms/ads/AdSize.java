// Stand-in for AdMob's AdSize: a banner size in dp (-1 full width, -2 auto height); no banner is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Ignores both values, which AdMob's AdSize keeps for getWidth and getHeight.
     */
    public AdSize(int width, int height) {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, -2);
    }
}
