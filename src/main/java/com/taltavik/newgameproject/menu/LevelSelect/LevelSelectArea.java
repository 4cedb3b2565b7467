/*
 * A tappable spot on the level select map for one level. It keeps the level's bounds, its level
 * and area records and the mission multipliers, and hands drawing and scaling to a MissionSpot
 * that it creates and adds to the map's entity list. The constructor chooses the spot's state from
 * the player's progress and loads the default mission. Selecting the spot opens the spot's popup
 * and plays a feedback sound, while startMission commits the level and reveals the loadout GUI.
 * setSelected saves the spot's scale and setButtonScale scales relative to it; the font is a
 * static field loaded by the first instance and shared by the rest.
 */
package com.taltavik.newgameproject.menu.LevelSelect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.Area;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonNormal;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

import java.io.IOException;

public class LevelSelectArea extends Entity implements SelectableButton {

    /**
     * Loaded by the first area constructed while this is null; initStatic disposes it and
     * clearFont only drops the reference, and after either one the next area loads it again.
     */
    public static GameFont font;
    /**
     * These use the same codes as spotType; typeCurrent keeps its default of 0.
     */
    public static int typeCurrent, typeLocked = 1, typeUnlocked = 2;

    /**
     * Bounds in map coordinates used by containsPoint, getRadius and getVerticalRadius; a point
     * can only match if top2 is smaller than bottom2.
     */
    public float left2, right2, top2, bottom2;
    public Level level;

    public MissionSpot missionSpot;
    public int spotType = 0; //0=current 1=locked 2=unlocked
    public float xpMultiplier, hpMultiplier, cashMultiplier;
    /**
     * This mission is loaded by every call to the main constructor, so the level's area must hold
     * at least four missions.
     */
    public static int defaultMissionIndex = 3;

    public Area area;
    public Area.MissionInfo missionInfo;
    public static void initStatic(){
        if(font!=null){
            font.dispose();
        }
        font=null;
    }

    public static void clearFont(){
        font=null;
    }

    public LevelSelectArea(int type, EntityMapInfo mapInfo) {
    }

    /**
     * The id is compared with the current level first, so the current level always gets 0 whatever
     * its lock state is.
     */
    public LevelSelectArea(EntityMapInfo m, int gameLevelId, float gameLevelLeft, float gameLevelRight, float gameLevelTop, float gameLevelBottom) {
        this.left2 = gameLevelLeft;
        this.right2 = gameLevelRight;
        this.top2 = gameLevelTop;
        this.bottom2 = gameLevelBottom;

        try {
            level = LevelInfo.levels.get(gameLevelId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mapInfo = m;


        if (font == null) {
            try {
                font = new GameFont("fonts/levelSelectAreaFont/levelSelectAreaFont");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        m.rotation = new float[]{0, 0, 0};

        // For example, with current level id 5, level 5 gets 0, an unlocked level 3 gets 2 and a
        // locked level 7 gets 1.
        if (gameLevelId == LevelInfo.getCurrentLevelId()) {
            spotType = 0;
        } else if (level.isUnlocked()) {
            spotType = 2;
        } else {
            spotType = 1;
        }

        missionSpot = new MissionSpot(10, m, spotType, level);
        missionSpot.setLevelSelectArea(this);
        // The spot joins the map's entity list, and release below releases it together with this
        // area.
        PolygonMap.getInstance().entities.add(missionSpot);

        this.position = new Point(m.position[0], m.position[1]);
        // The level's area string is parsed as an integer, so it must hold only digits.
        area = AreaInfo.getArea(Integer.parseInt(level.getArea()));
        loadMissionInfo(defaultMissionIndex);

    }

    @Override
    public void onTutorialRelease(int touchId, int screenX, int screenY) {
        if (containsPoint(Utility.screenX(screenX), Utility.screenY(screenY))) {
            onSelected(touchId, screenX, screenY);
            GUIGameView.activePopup.touchConsumed = true;
        }
    }

    @Override
    public float getWidth() {
        return missionSpot.getWidth();
    }

    @Override
    public float getScreenY() {
        return Utility.cameraToScreenY(position.y);
    }

    @Override
    public float getScreenX() {
        return Utility.cameraToScreenX(position.x);
    }


    @Override
    public float getVerticalRadius() {
        // Half the height of the bounds; for example, top2 40 and bottom2 100 give 30.
        return Math.abs(top2 - bottom2) / 2;

    }

    @Override
    public float getHeight2() {
        return missionSpot.getHeight();
    }

    /**
     * Scale of the spot saved when it was last selected. It starts at 0, so calling setButtonScale
     * before any setSelected(true) shrinks the spot to zero.
     */
    public float savedProgress;

    @Override
    public void setButtonScale(float progress) {
        // The scale is relative to the saved one; for example, progress 1.2 with a saved 0.8 gives
        // 0.96.
        missionSpot.setScale3(progress * savedProgress);
    }

    @Override
    public float getScale() {
        return position.z;
    }

    @Override
    public boolean isUnselectable() {
        return false;
    }

    @Override
    public boolean isFocused() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return invisible;
    }

    @Override
    public void click() {
        // The map position is passed as pointer coordinates, but onSelected does not read them.
        onSelected(0, (int) position.x, (int) position.y);

    }

    /**
     * Bounds are exclusive. With left2 100 and right2 200, px 100 and 200 miss and 150 hits,
     * provided py also lies strictly between top2 and bottom2.
     */
    public boolean containsPoint(float px, float py) {
        if (px > left2 && px < right2) {

            if (py > top2 && py < bottom2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        // Entity has no paint body; the spot is drawn in renderOverlay.
    }

    @Override
    public void drawDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        // Draws the spot's screen coordinates as text at its map position, offset by the camera
        // point.
        String levelInfo = getScreenX() + ", " + getScreenY();
        Bitmap.drawText(polygonSpriteBatch, levelInfo, position.x - point.x - 0.0F, position.y - point.y - 0.0F);
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // The spot is painted first and its overlay is drawn on top of it.
        missionSpot.paint(polygonSpriteBatch, point);
        missionSpot.renderOverlay(polygonSpriteBatch, point);

    }

    public boolean disposing = false;

    @Override
    public void release() {
        // The flag stops a nested release while this one runs; it is cleared at the end so that a
        // later call is not blocked.
        if (disposing) {
            return;
        }
        disposing = true;

        if (missionSpot != null) {
            missionSpot.release();
        }
        missionSpot = null;
        super.release();

        disposing = false;
    }

    @Override
    public void onConfirmPressed() {
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Selecting stores the spot's current scale, and deselecting puts it back, which undoes
        // any setButtonScale change made in between.
        if (isSelected) {
            savedProgress = missionSpot.scale;
        } else {
            missionSpot.setScale3(savedProgress);
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void onTutorialPress(int pointerId, int x, int y) {
    }

    @Override
    public void onUpdateAnimation() {
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public void onEvent(int key) {
    }


    @Override
    public void onEventWithData(int compId, float anim_location, String kEventPoint) {

    }

    @Override
    public String toString() {
        return level != null ? level.toString().trim() : super.toString();
    }


    @Override
    public float getRadius() {
        // Half the width of the bounds; for example, left2 100 and right2 300 give 100.
        return (Math.abs(left2 - right2) / 2);
    }


    /**
     * The popup opens in every case, but a locked spot (type 1) plays no sound here. A playable
     * spot plays 157 when its level is not locked and the player has the stamina it needs, and 152
     * otherwise.
     */
    public void onSelected(int pointerId, int x, int y) {
        missionSpot.showPopUp();

        //Play blop sound
        if (this.spotType == 0 || this.spotType == 2) {
            if (!this.level.locked && PlayerProfile.hasStamina(level.getStaminaRequired())) {
                SoundManager.playSound(157, false);
            } else {
                SoundManager.playSound(152, false);
            }
        }
    }

    public void startMission() {
        //Dont start anything if the selected area is not playable or is locked
        if (this.spotType == 0 || this.spotType == 2) {

            // Stamina is checked again here; without enough of it, only the out-of-energy dialog
            // appears and the current level stays unchanged.
            if (PlayerProfile.hasStamina(level.getStaminaRequired())) {
                LevelInfo.setCurrentLevel(level.getLevelIndex());

                // Both cinematics run in this order, and then the two GUNS elements are unhidden.
                ButtonAction hangarAppearAction = ButtonAction.create("playCinematic", "s_Cinematic_Node.050", null);
                ButtonAction hangarRemainAction = ButtonAction.create("playCinematic", "s_Cinematic_Node.008", null);
                ButtonAction[] statsButtonActions = Utility.parseButtonActions("unhide>s_GUNS.048,unhide>s_GUNS.043", (GUIButtonAbstract) null);

                hangarAppearAction.execute(PolygonMap.getInstance(), null);
                hangarRemainAction.execute(PolygonMap.getInstance(), null);

                for (int i = 0; i < statsButtonActions.length; i++) {
                    statsButtonActions[i].execute(PolygonMap.getInstance(), null);
                }

                // These named entities must exist in the map with exactly these types, otherwise
                // the casts or the calls on them throw.
                DecorationPolygon deco = (DecorationPolygon) PolygonMap.namedEntities.get("levelSelectGUI_Deco_Polygon.005");
                deco.setVisible(true);


                GUIButtonToggle skin = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.002");
                GUIButtonToggle dialog = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.016");
                GUIButtonToggle upgrade = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.003");
                GUIButtonToggle stats = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.004");
                skin.onInit();
                dialog.onInit();
                upgrade.onInit();
                GUIButtonNormal s_button_1 = (GUIButtonNormal) PolygonMap.namedEntities.get("s_GUI_Button.001");
                s_button_1.locked = false;
                stats.onInit();

            } else {
                //create the out of stamina popup
                PlatformService.createSingleButtonDialog(2021, "Out of Energy!", "When your stamina gets depleted you need to either buy an energy drink or wait until it recharges.", "Recharge");
            }
        } else {
            // A locked spot only plays sound 152.
            SoundManager.playSound(152, false);
        }
    }


    public void loadMissionInfo(int missionIndex) {
        // Throws if missionIndex lies outside the area's mission list.
        Area.MissionInfo mi = area.missions.get(missionIndex);

        int i = mi.currentIndex;
        if (i == -999) {
            //Enemy Wave will be initialized randomly from a list
            i = PlatformService.randomIntBelow(mi.waves.length);
        }
        // The same index also selects the timer below, so timers must be at least as long as
        // waves.
        float wave = mi.waves[i];

        xpMultiplier = mi.xpMultiplier;
        hpMultiplier = mi.hpMultiplier;
        cashMultiplier = mi.cashMultiplier;
        float timer = mi.timers[i];
        missionInfo = mi;
    }

}
