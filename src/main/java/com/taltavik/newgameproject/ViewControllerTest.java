package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screens.ScreenControllerConfig;

/**
 * A view that hosts a single ScreenControllerConfig screen and forwards drawing, the frame update and
 * key presses and releases to it.
 */
public class ViewControllerTest extends GameView {

    public Screen screen;
    public ViewControllerTest(){
        // The screen is built and initialized when the view is constructed, not in a callback.
        screen = new ScreenControllerConfig(1, this);
        screen.initialize();
    }

    @Override
    public void update() {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderManager, float interpolation) {
        screen.draw(renderManager);
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        // Only the key code is forwarded. The id is dropped.
        screen.onKeyPressed(keyCode);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUpdate() {
        screen.onUpdate();
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        // Only the key code reaches the screen.
        screen.onKeyReleased(keyCode);
    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void draw(PolygonSpriteBatch renderManager) {
        screen.draw(renderManager);
    }
}
