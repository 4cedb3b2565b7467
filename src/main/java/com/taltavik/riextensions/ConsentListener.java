/*
 * Callback pair that reports whether the user granted or refused consent.
 */
package com.taltavik.riextensions;

public interface ConsentListener {
    void onConsentGiven();

    void onConsentDenied();
}
