/*
 * Logs every key press and release through Debug.logInfo. Keys 116, 117, 114 and 150 are named
 * LEFT, RIGHT, UP and A, and any other key is printed as its number. The other callbacks are
 * empty, and updateSubViews only adds a re-entry guard around the superclass call.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

public class DebugKeyLogger extends DebugView {

    /**
     * Set while super.updateSubViews runs so that a nested call returns at once.
     */
    public boolean updating6;

    public DebugKeyLogger() {
        updating6 = false;
    }

    @Override
    public void updateSubViews() {
        if (updating6) {
            return;
        }
        updating6 = true;


        super.updateSubViews();

        updating6 = false;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        //OVERRIDDEN
    }

    @Override
    public void onStart(String command) {
        //OVERRIDDEN
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onPause() {
        //OVERRIDDEN

    }

    @Override
    public void onResume() {
        //OVERRIDDEN

    }

    @Override
    public void onUpdate() {
        //OVERRIDDEN

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        // Press and release lines differ only in their suffix, for example "LEFT Pressed" and
        // "LEFT Released".
        Debug.logInfo(keyName(keyCode) + " Pressed");
    }

    /**
     * Returns a fixed label for the four mapped codes and the decimal text of any other. For
     * example, 115 gives "115". Code 150 is matched inside default, which has the same effect as a
     * case label.
     */
    public final String keyName(int key) {
        switch (key) {
            case 116:
                return "LEFT";
            case 117:
                return "RIGHT";
            case 114:
                return "UP";
            default:
                if (key == 150) {
                    return "A";
                }
                return key + "";
        }
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        Debug.logInfo(keyName(keyCode) + " Released");
    }

    @Override
    public void onStop(String command) {
        //OVERRIDDEN

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        //OVERRIDDEN

    }

    @Override
    public void update() {
        //OVERRIDDEN

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
        //OVERRIDDEN
    }

    @Override
    public void onUserInput(int id, String text) {
        //OVERRIDDEN
    }

    @Override
    public void deallocate() {
        //OVERRIDDEN
    }
}
