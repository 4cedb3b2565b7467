// Stand-in for AdMob's RequestConfiguration: the under-age-of-consent tag.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    private final int tagForUnderAgeOfConsent;

    RequestConfiguration(int tag) {
        tagForUnderAgeOfConsent = tag;
    }

    public int getTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public Builder toBuilder() {
        return new Builder().setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent);
    }

    public static class Builder {
        private int tag = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED;
        private java.util.List<String> testDeviceIds = new java.util.ArrayList<>();

        public Builder setTestDeviceIds(java.util.List<String> ids) {
            testDeviceIds = ids;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            this.tag = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag);
        }
    }
}
