/*
 * Gameplay view whose only working output is debug drawing: each interpolated draw asks every
 * entity in its list to draw debug info, while onUpdate forwards to the empty updateFrame and the
 * other callbacks do nothing. The constructor stores the new view in the static instance field and
 * starts with an empty entity list.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class ViewGameplayBubble extends GameView {

    /**
     * Holds the most recently constructed view; nothing in this class clears it.
     */
    public static ViewGameplayBubble instance;
    public ArrayList<Entity> entities;

    static {
        new DictionaryKeyValue<>();
    }

    public ViewGameplayBubble() {
        instance = this;
        entities = new ArrayList<>();
    }

    public void updateFrame() {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void update() {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onUpdate() {
        // Each onUpdate tick goes through updateFrame.
        updateFrame();
    }

    @Override
    public void draw(PolygonSpriteBatch g) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch g, float interpolationRatio) {
        // Walks the list with moveNext and getCurrent, passing Point.ORIGIN as each entity's draw
        // offset.
        for (Iterator<Entity> i = entities.iterator(); i.moveNext();)
            (i.getCurrent()).drawDebugInfo(g,Point.ORIGIN);
    }

    @Override
    public void deallocate() {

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

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

}
