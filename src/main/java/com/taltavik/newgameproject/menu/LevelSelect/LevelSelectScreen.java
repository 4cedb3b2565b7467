/*
 * The level select screen. Its areas and side mission spots live in static lists shared across
 * instances: createLists makes them, and clearLists releases every entry and drops both lists.
 * When shown, it moves the camera to the current level's area and registers both lists with the
 * view's button selector. Swipes step a static selected index that drives the camera. A release
 * that moved less than 3 pixels horizontally from the press counts as a tap and goes to the first
 * area or side spot that contains it.
 */
package com.taltavik.newgameproject.menu.LevelSelect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.SideMissionSpots;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;

public class LevelSelectScreen extends GuiScreens {

    /**
     * onShow and onPointerReleased iterate these lists, so createLists must have run before either
     * is called.
     */
    public static ArrayList<LevelSelectArea> levelAreas;
    public static ArrayList<SideMissionSpots> sideMissionSpots;
    public int pressX;
    /**
     * Static, so the index carries over between screens; onShow overwrites it from the current
     * level's area.
     */
    public static int selectedIndex = 0;
    /**
     * Builds the screen with id 0 and no buttons or view.
     */
    protected LevelSelectScreen(){
        super(0, null,null);
    }
    /**
     * Each non-null entry is released before its list is cleared and set to null.
     */
    public static void clearLists(){

        if(levelAreas!=null){
            for(int i = 0; i< levelAreas.size(); i++){
                if(levelAreas.get(i)!=null){
                    levelAreas.get(i).release();
                }
            }
            levelAreas.clear();
        }
        levelAreas=null;

        if(sideMissionSpots!=null){
            for(int i=0;i<sideMissionSpots.size();i++){
                if(sideMissionSpots.get(i)!=null){
                    sideMissionSpots.get(i).release();
                }
            }
            sideMissionSpots.clear();
        }
        sideMissionSpots=null;
    }

    public static void createLists(){
        levelAreas = new ArrayList<LevelSelectArea>();
        sideMissionSpots=new ArrayList<SideMissionSpots>();
    }

    @Override
    public void deallocate() {

        // Guards against a nested deallocate while the parent's deallocate runs.
        if (deallocating) {
            return;
        }

        deallocating = true;
        super.deallocate();
        deallocating = false;
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
       super.onPointerPressed(pointerId,x,y);
        // Release compares against the press x to tell a tap from a drag.
        pressX=x;
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        if(GUIGameView.activePopup!=null){return;}
        // Direction 118 moves forward, any other value moves back, with the index kept in 0 to 9;
        // the camera only moves for indices 1 to 9.
        if(118 == direction) {
            if(selectedIndex < 9) {
                selectedIndex++;
            }
        } else {
            if(selectedIndex > 0) {
                selectedIndex--;
            }
        }

        if(selectedIndex <= 9 && selectedIndex > 0)CameraController.updateLevelSelect(selectedIndex,false);

    }

    @Override
    public void draw(PolygonSpriteBatch dm) {
        super.draw(dm);
    }

    @Override
    public void onShow() {
       super.onShow();
       // The current level's area id is parsed as the index, so it must be an integer; the camera
       // call gets true here, where swipes pass false.
       selectedIndex = Integer.parseInt(LevelInfo.getLevelArea(LevelInfo.getCurrentLevelId()));
       CameraController.updateLevelSelect(selectedIndex,true);

        // add level areas to buttonSelector
        if(parentView.buttonSelector != null) parentView.buttonSelector.addLevelAreas(levelAreas);
        //add side areas to buttonSelector
        ArrayList list = new ArrayList();
        // The side spots are copied into a plain list and passed to the same addLevelAreas call.
        Iterator iterator = sideMissionSpots.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        if(parentView.buttonSelector != null) parentView.buttonSelector.addLevelAreas(list);
    }

    public void focusSelectedLevel() {
        // Moves the camera before setting the index, and passes false as swipes do, unlike onShow.
        CameraController.updateLevelSelect(Integer.parseInt(LevelInfo.getLevelArea(LevelInfo.getCurrentLevelId())),false);
        selectedIndex = Integer.parseInt(LevelInfo.getLevelArea(LevelInfo.getCurrentLevelId()));
    }

    public boolean deallocating;
    @Override
    public boolean onPointerReleased(int pointerId, int x, int y) {
        // A release counts as a tap only when super did not consume it, no button is focused and x
        // moved under 3 pixels; a press at 100 counts with a release at 102 but not at 103. Level
        // areas are tested before side spots, and the first hit wins.
        if (!super.onPointerReleased(pointerId,x,y) && PolygonMap.focusedButton==null && Math.abs(pressX-x)<3){//判断抬起时候是否滑动了舞台
            for (int j = 0; j <levelAreas.size() ; j++) {
                final LevelSelectArea s=levelAreas.get(j);
                if(s.containsPoint(Utility.screenX(x),Utility.screenY(y))){
                    s.onSelected(pointerId,x,y);
                    return true;
                }
            }
            for (int j = 0; j <sideMissionSpots.size() ; j++) {
                final SideMissionSpots spots=sideMissionSpots.get(j);
                if(spots.containsPoint(Utility.screenX(x),Utility.screenY(y))){
                    spots.onSelected(pointerId,x,y);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
    }
}
