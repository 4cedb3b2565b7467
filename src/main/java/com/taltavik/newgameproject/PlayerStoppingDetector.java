package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Tells when the player has stood still: stoppedTime counts the seconds the player has not moved,
 * isStopped turns on after STOP_SECONDS.
 */
public class PlayerStoppingDetector {
    public static final float STOP_SECONDS = 3.0f;
    public float lastX = Float.NaN;
    public float lastY = Float.NaN;
    public float stoppedTime;
    public boolean isStopped;

    public PlayerStoppingDetector() {
    }

    public void update() {
        if (ViewGameplay.playerQuery == null) {
            return;
        }
        Entity player = ViewGameplay.playerQuery.getActivePlayer();
        if (player == null) {
            return;
        }
        if (player.position.x == lastX && player.position.y == lastY) {
            stoppedTime += Timer.STEP;
        } else {
            stoppedTime = 0;
        }
        lastX = player.position.x;
        lastY = player.position.y;
        isStopped = stoppedTime >= STOP_SECONDS;
    }
}
