/*
 * Callback pair that signals whether a connection succeeded or failed.
 */
package com.taltavik.riextensions;

public interface GPGSConnectionListener {
    void onConnected();

    void onConnectionFailed();
}
