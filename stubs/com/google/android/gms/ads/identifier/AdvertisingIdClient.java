// Stand-in for Play services' AdvertisingIdClient: there are no Play services, so no advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Always throws, where the library returns the id when Play services are present.
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public abstract static class Info {
        public abstract String getId();

        public abstract boolean isLimitAdTrackingEnabled();
    }
}
