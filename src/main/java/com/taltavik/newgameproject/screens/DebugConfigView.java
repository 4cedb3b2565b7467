package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.DebugView;

/**
 * Debug configuration panel. While it is open (and debug is on) GameManager withholds input from
 * the game; editorActive mirrors the entity editor's on/off state.
 */
public class DebugConfigView extends DebugView {

    /**
     * Static, so GameManager can test it without the instance; hides DebugView's own flag.
     */
    public static boolean active = false;
    public static boolean editorActive = false;

    public static void resetStatics() {
        active = false;
        editorActive = false;
    }

    @Override
    public void onStart(String command) {
        active = true;
    }

    @Override
    public void onStop(String command) {
        active = false;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void loadResources(ModelBatch modelBatch) {
    }

    @Override
    public void onPointerMoved(int x, int y) {
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch batch, float alpha) {
    }

    @Override
    public void update() {
    }

    @Override
    public void onKeyEvent(int key, int type, int repeatCount) {
    }

    @Override
    public void onCommand(int arg1, int arg2, String[] arg3) {
    }

    @Override
    public void onPointerPressed(int arg1, int arg2, int arg3) {
    }

    @Override
    public void onPointerDragged(int arg1, int arg2) {
    }

    @Override
    public void onPointerDown(int arg, int arg2) {
    }

    @Override
    public void onPointerReleased(int arg1, int arg2, int arg3) {
    }

    @Override
    public void onStringEvent(int arg1, String arg2) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onUnload() {
    }
}
