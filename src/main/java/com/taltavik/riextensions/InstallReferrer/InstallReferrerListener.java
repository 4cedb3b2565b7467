/*
 * Callback that gets the raw referrer and the text of the server's reply.
 */
package com.taltavik.riextensions.InstallReferrer;

public interface InstallReferrerListener
{
    public void onReferrerReceived(String referrer, String resp);
}
