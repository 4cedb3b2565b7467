/*
 * Decoration image used as a GUI element. It sets its bounds from its position and scaled size,
 * and tests visibility against the virtual screen shifted by the camera offset. In paid builds it
 * hides stamina-related images and those under a SideMissionSpots parent. paint and
 * onUpdateAnimation defer to DecorationImage, and release is guarded against re-entry.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;

public class GUIDecoImages extends DecorationImage {


    public GUIDecoImages(EntityMapInfo mapInfo) {
        super(mapInfo);
        this.type = 348;
    }

    @Override
    public void onPostCreate() {
        // bounds from the position and the scaled size
        originalLeft = left = position.x - (this.width / 2.0f) * Math.abs(getScaleX());
        originalRight = right = position.x + (this.width / 2.0f) * Math.abs(getScaleX());

        // bottom takes the lower y and top the higher, and abs keeps a flipped scale from swapping
        // them: with y 100, height 40 and scaleY -2, the half extent is 40, so bottom is 60 and
        // top is 140.
        originalTop = bottom = position.y - (this.height / 2.0f) * Math.abs(getScaleY());
        originalBottom = this.top = position.y + (this.height / 2.0f) * Math.abs(getScaleY());
    }

    @Override
    public void loadTutorialEntities(){
        super.loadTutorialEntities();
        if(Game.isPaidBuild){

            // In both cases below, hiding also clears hideConditions.
            if(mapInfo.attributes.containsKey("isStaminaRelated")){

                hideConditions =  null;
                invisible = true;
            }
            if(parent != null){

                // Any child of SideMissionSpots is hidden in paid builds.
                if(parent instanceof SideMissionSpots){

                    invisible = true;
                    hideConditions = null;



                }
            }
        }

    }

    @Override
    public boolean isVisibleIn(Rect cameraRect){

        // With no camera offset the entity is always treated as visible. The last test subtracts
        // the y offset from top.
        return PolygonMap.cameraOffset != null ? (this.left - PolygonMap.cameraOffset.x< GameManager.virtualWidth &&
                this.right - PolygonMap.cameraOffset.x >0 && this.bottom - PolygonMap.cameraOffset.y < GameManager.virtualHeight &&
                this.top - PolygonMap.cameraOffset.y >0 ): true;
    }
    @Override
    public boolean isInRect(Rect cameraRect){

        // Same test as isVisibleIn; cameraRect is not used, only the virtual screen size.
        return PolygonMap.cameraOffset != null ? (this.left - PolygonMap.cameraOffset.x< GameManager.virtualWidth &&
                this.right - PolygonMap.cameraOffset.x >0 && this.bottom - PolygonMap.cameraOffset.y < GameManager.virtualHeight &&
                this.top - PolygonMap.cameraOffset.y >0 ): true;
    }
    @Override
    public void paint(PolygonSpriteBatch renderer, Point cameraPos) {

        super.paint(renderer,cameraPos);
    }


    public boolean releasing = false;
    @Override
    public void release() {
        // A call made while super.release() is still running returns at once, so each outer call
        // releases once.
        if (releasing) {
            return;
        }
        releasing = true;
        super.release();
        releasing = false;
    }

    @Override
    public void onUpdateAnimation(){
        super.onUpdateAnimation();
    }

}
