/*
 * A level-select spot for a side mission, drawn as a Spine skeleton whose looping animation and
 * mission type come from the map entity's "gameMode" attribute. The constructor reads the entity's
 * bounds, area and mode, may pick a random survival skin path, sets up the skeleton and ends with
 * the spot hidden. While hidden, containsPoint rejects every point, render draws nothing and
 * onUpdateAnimation hides every child. Selecting the spot makes it the current
 * AreaInfo.levelSelectArea and, with enough stamina, runs cinematics and GUI actions; otherwise an
 * out-of-energy dialog is shown. setSelected and setButtonScale share savedProgress to scale the
 * root bone.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.GameMode;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonNormal;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarAbstract;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SideMissionSpots extends LevelSelectArea {

    /**
     * Animation ids are hashes of animation names, passed to skeleton.setAnimation in the
     * constructor.
     */
    public static final int shieldId = PlatformService.computeStringHash("Shield");
    public static final int skullId = PlatformService.computeStringHash("Skull");
    public static final int clockId = PlatformService.computeStringHash("clock");
    /**
     * Guards release against a nested call while it is running.
     */
    public boolean isDisposing = false;
    public GameMode gameMode;
    /**
     * Set only for modes 1006 and 1007; stays null for other modes.
     */
    public String skinPath;
    public SpineSkeleton skeleton;

    public SideMissionSpots(EntityMapInfo mapInfo) {
        super(2409, mapInfo);
        BitmapCacher.loadLevelSelectResources();
        skeleton = new SpineSkeleton(this, BitmapCacher.levelSelectSkeleton);
        // Bounds are stored relative to the entity, so the x edges add position[0] and the y edges
        // add position[1]; e.g. bounds {-50, -30, 50, 30} at position (200, 400) give left2 150,
        // top2 370, right2 250, bottom2 430.
        left2 = mapInfo.bounds[0] + mapInfo.position[0];
        top2 = mapInfo.bounds[1] + mapInfo.position[1];
        right2 = mapInfo.bounds[2] + mapInfo.position[0];
        bottom2 = mapInfo.bounds[3] + mapInfo.position[1];
        this.mapInfo = mapInfo;
        z = mapInfo.position[2];

        // Both attributes must hold whole numbers, or Integer.parseInt throws and construction
        // fails; selecting the mode also changes the global LevelInfo.currentGameMode, so the spot
        // keeps its own reference to the mode it selected.
        area = AreaInfo.getArea(Integer.parseInt(mapInfo.attributes.get("area")));
        LevelInfo.selectGameModeById(Integer.parseInt((mapInfo.attributes.get("gameMode"))));
        gameMode = LevelInfo.currentGameMode;

        // Only modes 1006 and 1007 get a skin path: cases 1 to 5 each pick a base path, then areas
        // numbered 3 or lower append "_basic.map" and later areas "_cyborg.map", e.g. case 3 in
        // area 5 gives maps/survival/4-1_skin/4-1_skin_cyborg.map.
        if (gameMode.modeId == 1006 || gameMode.modeId == 1007) {
            switch (PlatformService.randomIntInRange(1, 6)) {
                case 1:
                    skinPath = "maps/survival/1-1_skin/1-1_skin";
                    break;
                case 2:
                    skinPath = "maps/survival/3-1_skin/3-1_skin";
                    break;
                case 3:
                    skinPath = "maps/survival/4-1_skin/4-1_skin";
                    break;
                case 4:
                    skinPath = "maps/survival/4-2_skin/4-2_skin";
                    break;
                case 5:
                    skinPath = "maps/survival/5-1_skin/5-1_skin";
                    break;
            }
            if (area.areaNumber <= 3) {
                skinPath = skinPath + "_basic.map";
            } else {
                skinPath = skinPath + "_cyborg.map";
            }
        }

        // Each mode pairs an animation with a mission type: 1005 skull with typeCurrent, 1007
        // clock with typeLocked, 1006 shield with typeUnlocked.
        if (gameMode.modeId == 1005) {
            skeleton.setAnimation(skullId, -1);
            loadMissionInfo(typeCurrent);
        } else if (gameMode.modeId == 1007) {
            skeleton.setAnimation(clockId, -1);
            loadMissionInfo(typeLocked);
        } else if (gameMode.modeId == 1006) {
            skeleton.setAnimation(shieldId, -1);
            loadMissionInfo(typeUnlocked);
        }

        // The spot is hidden when its mission is not yet unlocked in the area or every level of
        // the area is completed.
        if (!area.isMissionUnlocked(missionInfo.missionIndex) || area.allLevelsCompleted()) {
            hidden = true;
        }

        // It is also hidden until the level that LevelInfo.getLevelIdFor(1, 4) resolves to has
        // been completed.
        if (!LevelInfo.getLevelByIndex(LevelInfo.getLevelIdFor(1, 4)).isCompleted()) {
            hidden = true;
        }

        // The skeleton is offset in y by half the bounds height, e.g. top2 370 and bottom2 430 add
        // 30 to the entity's y coordinate.
        skeleton.skeleton.setPosition(mapInfo.position[0], mapInfo.position[1] + Math.abs(top2 - bottom2) / 2);
        this.position.x = mapInfo.position[0];
        this.position.y = mapInfo.position[1];
        this.position.z = mapInfo.position[2];
        skeleton.update();
        skeleton.update();
        skeleton.update();
        hidden = true; // side mission spots are kept hidden
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();
    }

    /**
     * After the superclass loads the tutorial entities, this clears hideConditions on each child
     * that is a GUIDataBarAbstract or DecorationImage, unless Game.keepHideConditions is set.
     */
    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

        // Each step sits in its own try, so a failing child only logs a stack trace and the loop
        // goes on; the outer try catches anything thrown by the list access itself.
        try {
            // A spot with no children has nothing to clear.
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof GUIDataBarAbstract && !Game.keepHideConditions) {
                    try {
                        children.get(i).mapInfo.attributes.containsKey("hideCondition");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((GUIDataBarAbstract) children.get(i)).hideConditions = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (children.get(i) instanceof DecorationImage && !Game.keepHideConditions) {
                    try {
                        children.get(i).mapInfo.attributes.containsKey("hideCondition");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((DecorationImage) children.get(i)).hideConditions = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the root bone relative to savedProgress, the scale captured when the spot was last
     * selected; e.g. savedProgress 1.2 and scale 0.9 give 1.08.
     */
    @Override
    public void setButtonScale(float scale) {
        skeleton.skeleton.getRootBone().setScale(scale * savedProgress);
    }

    /**
     * The area is set and its mission activated before the stamina check, so the mission is active
     * on both branches.
     */
    @Override
    public void onSelected(int pointerId, int x, int y) {

        //On Selection Changed
        AreaInfo.levelSelectArea = this;
        AreaInfo.levelSelectArea.missionInfo.activate();

        // The global current game mode is set again from this spot's own mode, since each spot's
        // constructor overwrites it.
        LevelInfo.selectGameMode(gameMode.modeName);
        // Enough stamina for missionInfo.staminaCost leads to the mission start path; otherwise
        // the out-of-energy dialog is shown.
        if (PlayerProfile.hasStamina(missionInfo.staminaCost)) {
            SoundManager.playSound(157, false);
            ButtonAction cinematicAction1 = ButtonAction.create("playCinematic", "s_Cinematic_Node.050", null);
            ButtonAction cinematicAction2 = ButtonAction.create("playCinematic", "s_Cinematic_Node.008", null);
            // Parsed into one action per comma-separated entry, here two unhide actions.
            String temp = "unhide>s_GUNS.048,unhide>s_GUNS.043";
            ButtonAction buttonAction[] = Utility.parseButtonActions(temp, (GUIButtonAbstract) null);

            // The two cinematics run first, then the area is set and activated again, then the
            // unhide actions run in list order.
            cinematicAction1.execute(PolygonMap.getInstance(), null);
            cinematicAction2.execute(PolygonMap.getInstance(), null);
            AreaInfo.levelSelectArea = this;
            AreaInfo.levelSelectArea.missionInfo.activate();
            for (int i = 0; i < buttonAction.length; i++) {
                buttonAction[i].execute(PolygonMap.getInstance(), null);
            }

            // Each named entity must exist and be a GUIButtonToggle, or the cast or the
            // reloadSettings call below throws.
            GUIButtonToggle soundButton = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.002");
            GUIButtonToggle musicButton = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.016");
            GUIButtonToggle joyStickButton = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.003");
            GUIButtonToggle joyStickSize = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.004");
            GUIButtonToggle runButton = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.014");
            GUIButtonToggle musicBarButton = (GUIButtonToggle) PolygonMap.namedEntities.get("s_GUI_Button.011");

            soundButton.reloadSettings();
            musicButton.reloadSettings();
            joyStickButton.reloadSettings();
            joyStickSize.reloadSettings();
            runButton.reloadSettings();
            musicBarButton.reloadSettings();

            // The info button is unlocked on every successful selection.
            GUIButtonNormal infoButton = (GUIButtonNormal) PolygonMap.namedEntities.get("s_GUI_Button.001");
            infoButton.locked = false;
        } else {
            // The dialog's close button is disabled right after it is shown, which needs the
            // current view's first subview to be a DialogBoxView for the cast to succeed.
            PlatformService.showDialogWithButton("Out of Energy!", "When your stamina gets depleted you need to either buy an energy drink or wait until it recharges.", "Recharge");
            ((DialogBoxView) GameManager.currentView.getSubViews().get(0)).closeButton.enabled = false;
            Cinematic cinematic = (Cinematic) PolygonMap.namedEntities.get("upperPanel_Cinematic_Node.013");
            // A failure while playing the panel cinematic, including a missing entity, is only
            // logged, so the sound still plays.
            try {
                cinematic.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoundManager.playSound(152, false);
        }
    }

    /**
     * The hit test uses strict bounds and reaches 100 units past bottom2, e.g. top2 370 and
     * bottom2 430 accept y from just above 370 to just below 530; a hidden spot accepts no point.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        if (hidden) {
            return false;
        }
        return x > left2 && x < right2 && y > top2 && y < bottom2 + 100;
    }

    /**
     * Empty because the skeleton is advanced in onUpdateAnimation instead.
     */
    @Override
    public void update() {
    }

    @Override
    public void render(PolygonSpriteBatch gl, Point cameraPoint) {
        if (hidden) {
            return;
        }

        SpineSkeleton.draw(gl, skeleton.skeleton, cameraPoint);
    }

    /**
     * Returns the extent along x of the "boundingbox" attachment: the largest x vertex minus the
     * smallest, cut to a whole number, or 0 when the slot or attachment is missing.
     */
    @Override
    public float getHeight2() {
        float height = 0;
        if (skeleton.skeleton.findSlot("boundingbox") != null && skeleton.skeleton.getAttachment("boundingbox", "boundingbox") != null) {
            float verts[] = ((com.esotericsoftware.spine.attachments.BoundingBoxAttachment) skeleton.skeleton.getAttachment("boundingbox", "boundingbox")).getVertices();
            float maxX = verts[0];
            float minX = verts[0];

            // Vertices are stored as x,y pairs, so stepping by 2 from index 2 visits each x after
            // the first; e.g. {0,0, 10,5, 4,20} gives 10 - 0 = 10.
            for (int i = 2; i < verts.length - 1; i = i + 2) {
                if (verts[i] > maxX) {
                    maxX = verts[i];
                }
                if (verts[i] < minX) {
                    minX = verts[i];
                }
            }
            height = (int) (maxX - minX);
        }

        return (height);
    }

    /**
     * Returns the extent along y of the same attachment, the largest odd-index vertex minus the
     * smallest, cut to a whole number, or 0 without the attachment; with {0,0, 10,5, 4,20} it
     * returns 20 - 0 = 20.
     */
    @Override
    public float getWidth() {
        float width = 0;
        if (skeleton.skeleton.findSlot("boundingbox") != null && skeleton.skeleton.getAttachment("boundingbox", "boundingbox") != null) {
            float verts[] = ((com.esotericsoftware.spine.attachments.BoundingBoxAttachment) skeleton.skeleton.getAttachment("boundingbox", "boundingbox")).getVertices();
            float maxY = verts[1];
            float minY = verts[1];

            for (int i = 2; i < verts.length - 1; i = i + 2) {
                if (verts[i + 1] > maxY) {
                    maxY = verts[i + 1];
                }
                if (verts[i + 1] < minY) {
                    minY = verts[i + 1];
                }
            }
            width = (int) (maxY - minY);
        }
        return width;
    }

    @Override
    public void onEvent(int pointer) {
    }

    @Override
    public void onEventWithData(int trackIndex, float time, String name) {
    }

    /**
     * The isDisposing flag makes a nested call during release return at once; it is cleared at the
     * end, so a later call releases again.
     */
    @Override
    public void release() {
        if (isDisposing)
            return;
        isDisposing = true;

        if (skeleton != null)
            skeleton.dispose();

        skeleton = null;
        gameMode = null;

        super.release();
        isDisposing = false;
    }

    /**
     * While the spot is hidden or Game.hideLevelSelectChildren is set, every child is hidden on
     * each animation update; children are not unhidden here when that stops.
     */
    @Override
    public void onUpdateAnimation() {
        if (hidden || Game.hideLevelSelectChildren) {
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    children.get(i).hidden = true;
                }
            }
        }

        skeleton.update();
    }

    /**
     * Selecting stores the root bone's current world x scale in savedProgress and deselecting
     * restores it, so setButtonScale changes made in between are undone.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected)
            savedProgress = skeleton.skeleton.getRootBone().getWorldScaleX();
        else
            skeleton.skeleton.getRootBone().setScale(savedProgress);
    }

}
