/*
 * GUI entity with no behaviour: events are ignored, and render and renderContent draw nothing, so
 * it carries only the base entity's state.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;

public class GUIDataImage extends GUIEntity{

    @Override
    public void onEvent(int aId) {

    }

    @Override
    public void onEventWithData(int aId, float _value, String message) {

    }

    @Override
    public void render(PolygonSpriteBatch renderer, Point cameraPos) {

    }

    @Override
    public void renderContent() {

    }
}
