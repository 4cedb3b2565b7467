package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

/**
 * Only drawInterpolated does work: it draws the debug info of each entity at the origin. instance
 * always points to the most recently constructed view.
 */
public class ViewGameplayBubble extends GameView {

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
    public void onCommand(int cmdType, int infoCode, String[] commandArgs) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void update() {

    }

    @Override
    public void loadResources(ModelBatch delegate) {

    }

    @Override
    public void onUnload() {
        // Each onUnload tick goes through updateFrame.
        updateFrame();
    }

    @Override
    public void draw(PolygonSpriteBatch g) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch g, float interpolationRatio) {
        // The platform iterator advances with moveNext before each getCurrent.
        for (Iterator<Entity> i = entities.iterator(); i.moveNext();)
            (i.getCurrent()).drawDebugInfo(g,Point.ORIGIN);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerDragged(int x, int y) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerMoved(int key, int mode) {

    }

    @Override
    public void onPointerDown(int key, int mode) {

    }

    @Override
    public void onKeyEvent(int keyCode, int keyEvent, int gameAction) {

    }

    @Override
    public void onStringEvent(int keyCode, String code) {

    }

}
