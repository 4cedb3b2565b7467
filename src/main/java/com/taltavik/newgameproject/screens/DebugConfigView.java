/*
 * Debug view whose only behaviour is tracking its open state in the static active flag: onStart
 * sets it and onStop clears it. editorActive is held next to it for other code to read. All other
 * debug hooks are empty, so the panel draws nothing and ignores input of its own. resetStatics
 * clears both flags.
 */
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
    /**
     * Nothing in this class sets it to true; resetStatics clears it.
     */
    public static boolean editorActive = false;

    public static void resetStatics() {
        active = false;
        editorActive = false;
    }

    @Override
    public void onStart(String command) {
        // The command text is ignored; starting the view only raises the flag.
        active = true;
    }

    @Override
    public void onStop(String command) {
        // Stopping clears the flag whatever the command was.
        active = false;
    }

    /**
     * Pausing leaves active unchanged.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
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
    public void onPointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
    }

    @Override
    public void onUserInput(int id, String text) {
    }

    /**
     * Deallocating does not clear active; only onStop and resetStatics do.
     */
    @Override
    public void deallocate() {
    }

    @Override
    public void onUpdate() {
    }
}
