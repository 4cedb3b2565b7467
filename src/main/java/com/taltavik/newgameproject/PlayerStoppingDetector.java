/*
 * Offers a per-step update() call that reads and changes no state.
 */
package com.taltavik.newgameproject;

/**
 * Gameplay updates it every step; nothing in the game asks it whether the player has stopped yet,
 * so it keeps no state.
 */
public class PlayerStoppingDetector {

    public void update() {
    }
}
