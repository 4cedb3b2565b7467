/*
 * Abstract base for GUI elements on top of Entity. Two flags act separately: invisible stops paint
 * from calling render, while visible, together with the screen overlap test, decides isInRect,
 * which isVisibleIn forwards to. onUpdateAnimation calls renderContent on each update unless
 * paused. Subclasses supply render and renderContent.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;

/**
 * Base for GUI elements. When invisible is set, paint skips rendering.
 */
public abstract class GUIEntity extends Entity {

    public String displayText = "";
    /**
     * While set, the content is not refreshed each animation update.
     */
    public boolean paused;
    /**
     * Cleared to keep the entity out of the camera rect (isInRect).
     */
    public boolean visible = true;

    public void setHidden(boolean hidden) {
        // Writes invisible, so it affects painting but not the visible flag used by isInRect.
        this.invisible = hidden;
    }

    public GUIEntity() {
    }

    public GUIEntity(EntityMapInfo mapInfo) {
        super(mapInfo);
        Debug.log("1 " + "GUIEntity: " + name);
    }

    @Override
    public void loadTutorialEntities(){
        super.loadTutorialEntities();
        if(Game.isPaidBuild){
            // Paid builds hide entities marked isStaminaRelated in their map attributes.
            if(mapInfo.attributes.containsKey("isStaminaRelated")){
                invisible = true;
            }
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void resetEntity() {

    }

    @Override
    public boolean isVisibleIn(Rect cameraRect) {
        return isInRect(cameraRect);
    }

    @Override
    public boolean isInRect(Rect cameraRect) {
        // Overlap with the virtual screen after the camera offset: with virtualWidth 800 and
        // offset x 100, left 850 and right 950 give 750 < 800 and 850 > 0, so the horizontal test
        // passes.
        return this.visible && (this.left - PolygonMap.cameraOffset.x < GameManager.virtualWidth &&
                this.right - PolygonMap.cameraOffset.x > 0 && this.bottom - PolygonMap.cameraOffset.y < GameManager.virtualHeight &&
                this.top - PolygonMap.cameraOffset.y > 0);
    }

    @Override
    public void paint(PolygonSpriteBatch renderer, Point cameraPos) {
        if (!this.invisible) {
            render(renderer, cameraPos);
        }
    }

    public boolean releasing = false;

    @Override
    public void release() {
        // Returns at once if called again while super.release() is still running.
        if (releasing) {
            return;
        }
        releasing = true;
        super.release();
        releasing = false;
    }

     @Override
     public void onUpdateAnimation(){
        if(paused)
            return;
         renderContent();
     }

    public abstract void render(PolygonSpriteBatch renderer, Point cameraPos);
    public abstract void renderContent();

}
