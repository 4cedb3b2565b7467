/*
 * Callbacks for three ad outcomes: closed, reward granted, and failed.
 */
package com.taltavik.newgameproject.menu;

public interface AdEventListener {

    void onAdClosed();

    void onAdRewarded();

    void onAdFailed();
}
