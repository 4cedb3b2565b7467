// Stand-in for Flurry's consent: whether GDPR applies and the consent strings (nothing reads them here).
package com.flurry.android;

import java.util.Map;

public class FlurryConsent {
    public FlurryConsent(boolean isGdprScope, Map<String, String> consentStrings) {
    }
}
