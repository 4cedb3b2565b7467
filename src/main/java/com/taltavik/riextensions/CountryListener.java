package com.taltavik.riextensions;

/**
 * Callback invoked once the device's country code has been resolved, used to determine whether the user is in a GDPR-regulated region.
 */
public interface CountryListener {
    /** Invoked when country resolution has completed; read {@code GDPR.countryCode} for the result. */
    void onCountryResolved();
}
