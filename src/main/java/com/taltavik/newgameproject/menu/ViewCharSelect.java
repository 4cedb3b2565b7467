package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screens.ScreenCharSelect;

/**
 * View that only hosts the character-select screen, draws it and unloads it; input and lifecycle
 * events are ignored.
 */
public class ViewCharSelect extends GameView {
    public Screen screen;

    public ViewCharSelect(){
        // The screen is built with the id 1 and this view as its owner.
        screen = new ScreenCharSelect(1, this);
    }

    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch gl) {
        screen.draw(gl);
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void loadResources(ModelBatch event) {

    }

    @Override
    public void onUnload() {
        screen.unload();
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch gl, float interpolation) {
        // Interpolated drawing draws the screen as plain draw does.
        screen.draw(gl);
    }

    @Override
    public void onPointerPressed(int pointerID, int pointerType, int modifiers) {

    }

    @Override
    public void onPointerReleased(int pointerID, int pointerType, int modifiers) {

    }

    @Override
    public void onPointerDragged(int pointerType, int modifiers) {

    }

    @Override
    public void onPointerMoved(int pointerType, int modifiers) {

    }

    @Override
    public void onKeyEvent(int type, int keyCode, int keyChar) {

    }

    @Override
    public void onCommand(int commandId, int param1, String[] data) {

    }

    @Override
    public void onStringEvent(int stringEventType, String eventValue) {

    }

    @Override
    public void onPointerDown(int pointerId, int pointerType) {

    }

    @Override
    public void deallocate() {

    }
}
