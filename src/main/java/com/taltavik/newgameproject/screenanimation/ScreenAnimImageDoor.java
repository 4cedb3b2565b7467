/*
 * Moves progress up by SPEED while covering and down while uncovering, and paints two dark, fully
 * opaque panels whose positions follow progress.
 */
package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Bitmap;

/**
 * Two door panels slide in from the left and right edges until they meet in the middle, then
 * slide back out.
 */
public class ScreenAnimImageDoor extends ScreenAnim {
    /**
     * Share of the way the doors move in one update (about a third of a second each way).
     */
    public static final float SPEED = 0.05f;

    public ScreenAnimImageDoor() {
    }

    @Override
    public void update() {
        if (state == STATE_COVERING) {
            // At 0.05 per update, covering takes 20 updates to reach 1, and uncovering takes the
            // same.
            progress += SPEED;
            if (progress >= 1) {
                // setState snaps progress to exactly 1, even if it stepped past 1.
                setState(STATE_COVERED);
            }
        } else if (state == STATE_UNCOVERING) {
            progress -= SPEED;
            if (progress <= 0) {
                progress = 0;
                // The state is set directly; setState does nothing extra for the done state.
                state = STATE_DONE;
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // Nothing is drawn before the first state or after done. The covered state draws both
        // panels closed.
        if (state < STATE_COVERING || state == STATE_DONE) {
            return;
        }
        float half = GameManager.screenWidth / 2f;
        float height = GameManager.screenHeight;
        // The left panel's left edge goes from -half at progress 0 to 0 at 1; the right panel
        // comes in from screenWidth to half. With a screen width of 800 and progress 0.5, the left
        // panel spans -200 to 200 and the right panel 600 to 1000.
        Bitmap.draw(batch, -half + half * progress, 0, half, height, 20, 20, 20, 255);
        Bitmap.draw(batch, GameManager.screenWidth - half * progress, 0, half, height, 20, 20, 20, 255);
    }
}
