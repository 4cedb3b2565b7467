/*
 * A decoration that reports itself inside and visible for any rectangle, and that shows its
 * children only in ordinary game modes. Each animation update hides it when there is no current
 * game mode, during a boss fight, or in modes 1001 and 1008. It then copies the same invisible
 * flag to every child.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;

public class GoldRewardsForSurvival extends DecorationImage {

    public GoldRewardsForSurvival(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
    }

    @Override
    public boolean isInRect(Rect rectangle) {
        return true;
    }

    @Override
    public boolean isVisibleIn(Rect rectangle) {
        return true;
    }

    @Override
    public void paint(PolygonSpriteBatch a, Point p) {
        super.onUpdateAnimation();
    }

    public final void setRewardsVisible(boolean isVisible){
        if(children != null){
            for (int i = 0; i < children.size(); i++) {
                children.get(i).invisible = isVisible;
            }
        }
    }

    @Override
    public void drawDebug(PolygonSpriteBatch a, Point p) {
    }

    @Override
    public void onUpdateAnimation() {
            if(LevelInfo.currentGameMode == null) {
                invisible = true;
            }
            else if(LevelInfo.currentGameMode.bossFight)
            {
                invisible = true;
            }
            else if(LevelInfo.currentGameMode.modeId == 1001){
                invisible = true;
            }
            else if(LevelInfo.currentGameMode.modeId == 1008){
                invisible = true;
            }else{
                invisible = false;
            }

            // Children take this object's invisible value, so they hide and show together with it.
            setRewardsVisible(invisible);

    }
}
