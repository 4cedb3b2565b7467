// Stand-in for AdMob's RequestConfiguration: the under-age-of-consent tag, which no request uses.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    /**
     * Starts from defaults, where AdMob's toBuilder copies this configuration's settings.
     */
    public Builder toBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setTestDeviceIds(java.util.List<String> ids) {
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
