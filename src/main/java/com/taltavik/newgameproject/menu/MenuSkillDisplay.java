/*
 * A menu map entity that hands its drawing and updating to the static MenuSkillButtonManager. The
 * constructor loads the buttons at the entity's position, paint draws them, and each animation
 * update refreshes them without passing a position. It never collides, and it reports itself as
 * visible and inside any rect.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.MenuSkillButtonManager;

public class MenuSkillDisplay extends GameObject {

    public MenuSkillDisplay(EntityMapInfo entityMapInfo) {
        super(-1, entityMapInfo);

        // Runs after the GameObject constructor, so position holds the value that constructor set
        // up.
        MenuSkillButtonManager.load(this.position.x, this.position.y);
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point point) {
        MenuSkillButtonManager.draw(spriteBatch, point);
    }

    @Override
    public void onUpdateAnimation() {
        // Unlike the loot crate display, no position is passed here.
        MenuSkillButtonManager.updateButtons();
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
        return true;
    }
}
