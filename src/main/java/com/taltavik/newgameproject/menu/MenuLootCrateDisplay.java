/*
 * A menu map entity that hands all of its work to the static MenuLootCrateButtonManager. The
 * constructor loads the buttons at the entity's position, paint draws them, and each animation
 * update passes the current position to them again. It never collides, and it reports itself as
 * visible and inside any rect.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.MenuLootCrateButtonManager;

public class MenuLootCrateDisplay extends GameObject {
    public MenuLootCrateDisplay(EntityMapInfo entityMapInfo) {
        super(-1, entityMapInfo);

        // Runs after the GameObject constructor, so position holds the value that constructor set
        // up.
        MenuLootCrateButtonManager.load(this.position.x, this.position.y);
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point point) {
        MenuLootCrateButtonManager.draw(polyBatch, point);
    }

    @Override
    public void onUpdateAnimation() {
        // Passing the current position on every animation update keeps the buttons placed at the
        // entity.
        MenuLootCrateButtonManager.updateButtons(this.position.x, this.position.y);
    }

    @Override
    public void resetEntity() {

    }

    @Override
    public boolean collidesWith(GameObject obj) {
        // Never takes part in collisions.
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        // Reports visible for any rect, so a check based on this never hides it.
        return true;
    }

    @Override
    public void onEvent(int buttonId) {

    }

    @Override
    public void onEventWithData(int eventID, float x, String y) {}

    @Override
    public boolean isInRect(Rect rect) {
        // Reports true for any rect.
        return true;
    }
}
