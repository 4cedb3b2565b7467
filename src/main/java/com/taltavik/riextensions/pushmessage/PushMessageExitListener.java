/*
 * Implemented by the game and called with no arguments when a push action asks it to exit.
 */
package com.taltavik.riextensions.pushmessage;

/**
 * Told when a push message action asks the game to exit.
 */
public interface PushMessageExitListener {
    void onExit();
}
