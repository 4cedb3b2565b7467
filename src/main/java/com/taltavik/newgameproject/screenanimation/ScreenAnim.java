package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A full-screen transition in four states: 0 covering the screen, 1 covered, 2 uncovering,
 * 3 done. The owner moves it on with setState and reads where it is with getState.
 */
public abstract class ScreenAnim {
    public static final int STATE_COVERING = 0;
    public static final int STATE_COVERED = 1;
    public static final int STATE_UNCOVERING = 2;
    public static final int STATE_DONE = 3;

    /**
     * -1 means setState has not been called yet; ScreenAnimImageDoor.paint draws nothing in that
     * state.
     */
    public int state = -1;
    /**
     * 0 screen open, 1 screen fully covered.
     */
    public float progress;

    /**
     * Only covering and covered fix progress, at 0 and 1. Uncovering and done leave it unchanged,
     * so uncovering starts from wherever covering ended.
     */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_COVERING) {
            progress = 0;
        } else if (state == STATE_COVERED) {
            progress = 1;
        }
    }

    public int getState() {
        return state;
    }

    public abstract void update();

    public abstract void paint(PolygonSpriteBatch batch);

    public void dispose() {
    }
}
