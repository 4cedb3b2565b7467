/*
 * Holds the one shared listener that the referrer receiver notifies.
 */
package com.taltavik.riextensions.InstallReferrer;

public class InstallReferrer
{
    public static InstallReferrerListener listener = null;
}
