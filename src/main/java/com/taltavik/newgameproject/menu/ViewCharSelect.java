/*
 * A game view that wraps one ScreenCharSelect, passing draw, interpolated draw and onUpdate to it.
 * Every other callback, including all pointer and key input, has an empty body here, so no input
 * reaches the screen through this view.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screens.ScreenCharSelect;

public class ViewCharSelect extends GameView {
    public Screen screen;

    public ViewCharSelect(){
        // The screen receives this view as its owner.
        screen = new ScreenCharSelect(1, this);
    }

    /**
     * Empty; per-frame screen logic runs through onUpdate.
     */
    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch gl) {
        screen.draw(gl);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onUpdate() {
        screen.onUpdate();
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch gl, float interpolation) {
        // Interpolated drawing draws the screen as plain draw does.
        screen.draw(gl);
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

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
    public void onKeyReleased(int keyCode, int id) {

    }

    /**
     * Empty, so the screen is not released when this view is deallocated.
     */
    @Override
    public void deallocate() {

    }
}
