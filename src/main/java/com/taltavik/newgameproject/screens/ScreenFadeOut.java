/*
 * Ends a level with a fade to black over the level map, then resets level selection and switches
 * view. onEnter starts a fresh 2-second timer. When it expires, fadeComplete turns on, and each
 * later update raises the overlay alpha by 2 until it reaches 255. At that point the level is
 * marked played, the current level is set to 1, levels are reloaded and view 506 is requested,
 * while the map is drawn underneath the whole time.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class ScreenFadeOut extends Screen {
    public ViewGameplay gameplay;
    public Timer fadeTimer;
    public boolean disposed = false;
    public int alpha;
    public boolean fadeComplete;

    public ScreenFadeOut(int id, GameView v) {
        super(id, v);
        gameplay = (ViewGameplay) v;
    }

    @Override
    public void onEnter() {
        fadeTimer = null;
        fadeComplete = false;
        // A new timer on every entry means re-entering restarts the 2-second wait from the
        // beginning.
        fadeTimer = new Timer(2.0f);
        fadeTimer.activate();

    }

    @Override
    public void onExit() {

    }

    @Override
    public void load() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void update() {
        updateFade();
    }

    public final void updateFade() {

        if (fadeTimer.update()) {
            fadeTimer.stop();
            fadeComplete = true;
            // The overlay starts fully transparent at the moment the timer fires.
            alpha = 0;
        } else if (fadeComplete) {

            // From 0 the alpha goes 0, 2, ..., 254, then 256 clamped to 255, taking 128 updates.
            // The level switch happens on the update after it reaches 255, and the return skips
            // the rest of that update.
            if (alpha == 255) {
                LevelInfo.getCurrentLevel().setPlayed(true);
                LevelInfo.setCurrentLevel(1);
                LevelInfo.loadLevels();
                Game.changeView(506);
                return;
            } else {
                alpha += 2;
                if (alpha > 255) alpha = 255;
            }

        }

    }


    @Override
    public void drawBackground(PolygonSpriteBatch renderContext) {
        PolygonMap.getInstance().drawAll(renderContext);
    }

    @Override
    public void drawForeground(PolygonSpriteBatch renderContext) {
        // Nothing is drawn over the map until the timer has fired.
        if (fadeComplete)
            Bitmap.draw(renderContext, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, alpha);
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void dispose() {
        // The flag is set only while resources are released, so a nested call during that time
        // returns early.
        if (disposed) {
            return;
        }
        disposed = true;
        if (gameplay != null) {
            gameplay.dispose();
        }
        gameplay = null;
        if (fadeTimer != null) {
            fadeTimer.deactivate();
        }
        fadeTimer = null;
        super.dispose();
        disposed = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }
}
