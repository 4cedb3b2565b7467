/*
 * Test view that vibrates the game pad when one of two keys is released; every other handler does
 * nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.PlatformService;

public class ViewVibrateTest extends GameView {

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolation) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void update() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        // Key 109 gives a long, gentle vibration (0.2 and 0.2 for 5000), and key 108 a short,
        // strong one (0.9 and 0.9 for 200); the release triggers it, so holding a key does nothing
        // until it is let go.
        if(keyCode == 109)
        {
            PlatformService.vibrateGamePad(0.2f, 0.2f, 5000);
        }
        else if(keyCode == 108)
        {
            PlatformService.vibrateGamePad(0.9f, 0.9f, 200);
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void deallocate() {

    }
}
