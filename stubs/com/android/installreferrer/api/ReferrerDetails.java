// Stand-in for Play's ReferrerDetails: the referrer string of the install (never given: the service is unavailable).
package com.android.installreferrer.api;

public abstract class ReferrerDetails {
    public abstract String getInstallReferrer();
}
