// Stand-in for Flurry's consent: whether GDPR applies and the consent strings.
package com.flurry.android;

import java.util.Map;

public class FlurryConsent {
    public final boolean isGdprScope;
    public final Map<String, String> consentStrings;

    public FlurryConsent(boolean isGdprScope, Map<String, String> consentStrings) {
        this.isGdprScope = isGdprScope;
        this.consentStrings = consentStrings;
    }
}
