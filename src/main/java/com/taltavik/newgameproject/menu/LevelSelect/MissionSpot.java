/*
 * Controls one level-select map marker whose Spine animation shows whether its level is locked,
 * opened or running, with separate animations for boss levels. The constructor loads the
 * level-select resources and builds the skeleton animation. It picks the state animation and
 * advances it three times before wrapping the skeleton in a collision shape. Each animation tick
 * applies the scale, passes the enabled flag to the animation's pause setting and refreshes the
 * collision bounds. When an animation completes outside an advanced area, the spot plays its
 * follow-up animation and asks its LevelSelectArea to start the mission.
 */
package com.taltavik.newgameproject.menu.LevelSelect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Level;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class MissionSpot extends GameObject {
    public LevelSelectArea levelSelectArea;
    /**
     * Hashed names used as animation ids for animation.play; applyState and onAnimationComplete
     * choose between them by spot type and boss flag.
     */
    public static final int levelOpenedId = PlatformService.computeStringHash("levelOpened");
    public static final int levelOpenedOneId = PlatformService.computeStringHash("levelOpened1");
    public static final int levelRunningWheelId = PlatformService.computeStringHash("levelRunningWeel");
    public static final int bossOpenedId = PlatformService.computeStringHash("bossOpened");

    static {
        PlatformService.computeStringHash("bossOpened1");
    }

    public static final int bossRunningWheelId = PlatformService.computeStringHash("bossRunningWeel");
    public static final int bossLockIconId = PlatformService.computeStringHash("bossLockIcon");
    public static final int lockIconId = PlatformService.computeStringHash("lockIcon");
    public static final int popUpId = PlatformService.computeStringHash("popUp");

    public int spotType;
    /* 1 for locked, other values show an opened spot */

    public Level level;

    public boolean releasing = false;
    public boolean enabled = true;
    public float scale = 1f;

    /**
     * Level must be non-null, since applyState reads level.isBossLevel. The animation is created
     * first because applyState plays on it. The position comes from the first two entries of
     * mapInfo.position.
     */
    public MissionSpot(int ID, EntityMapInfo mapInfo, int type, Level Level) {
        super(ID, mapInfo);
        BitmapCacher.loadLevelSelectResources();
        position = new Point(mapInfo.position[0], mapInfo.position[1]);
        level = Level;
        animation = new SkeletonAnimation(this, BitmapCacher.directionSkeleton);
        spotType = type;
        applyState(type);
        resetSkeleton();
        // The three updates run after the state animation is chosen, so the skeleton handed to
        // CollisionSpine has already been advanced with it.
        animation.update();
        animation.update();
        animation.update();
        collision = new CollisionSpine(animation.skeleton.skeleton);
    }

    public void resetSkeleton() {
        if ((animation != null) && (animation.skeleton != null))
            animation.skeleton.skeleton.getRootBone();
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject otherGameObject) {
        return false;
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    /**
     * An opened spot plays a one-shot follow-up: bossOpened for boss levels, otherwise the running
     * wheel. A locked spot (type 1) replays its lock animation. Outside an advanced area, both
     * cases then call startMission, so levelSelectArea must be set by then.
     */
    @Override
    public void onAnimationComplete(int animationId) {
        if (level.advancedArea)
            return;
        if (spotType != 1)
            if (level.isBossLevel)
                animation.play(bossOpenedId, false, -1);
            else
                animation.play(levelRunningWheelId, false, -1);
        else
            applyState(spotType);
        levelSelectArea.startMission();

    }


    /**
     * enabled is passed straight to animation.setPaused on each onUpdateAnimation, so clearing it
     * changes the pause state while the popup plays.
     */
    public void showPopUp() {
        enabled = false;
        animation.play(popUpId, true, 1);
    }

    public void setLevelSelectArea(LevelSelectArea levelSelectArea) {
        this.levelSelectArea = levelSelectArea;
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point p) {
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, p);
    }

    @Override
    public void deallocate() {

    }

    /**
     * Replays the current state animation, which also sets enabled back to true.
     */
    @Override
    public void onExternalEvent(int type) {
        super.onExternalEvent(type);
        applyState(spotType);
    }

    /**
     * Type 0 plays bossOpened or levelOpened1, type 1 plays a lock icon, and any other value plays
     * bossRunningWheel or levelOpened. Each call resets enabled to true.
     */
    public void applyState(int type) {
        enabled = true;
        if (type == 0) {
            if (level.isBossLevel)
                animation.play(bossOpenedId, false, -1);
            else
                animation.play(levelOpenedOneId, false, -1);
        } else if (type == 1) {
            if (level.isBossLevel)
                animation.play(bossLockIconId, false, -1);
            else
                animation.play(lockIconId, false, -1);
        } else {
            if (level.isBossLevel)
                animation.play(bossRunningWheelId, false, -1);
            else
                animation.play(levelOpenedId, false, -1);
        }
    }

    /**
     * The releasing flag makes a nested release call during this one return at once. The flag is
     * cleared at the end, so a later release runs again. The level and area links are dropped
     * before the superclass release.
     */
    @Override
    public void release() {
        if (releasing)
            return;
        releasing = true;
        level = null;
        if (levelSelectArea != null) {
            levelSelectArea.release();
        }
        levelSelectArea = null;
        super.release();
        releasing = false;
    }

    @Override
    public void onUpdateAnimation() {
        // scale is applied to the root bone on every tick, so setScale3 takes effect on the next
        // animation update.
        animation.skeleton.skeleton.getRootBone().setScale(scale);
        animation.setPaused(enabled);
        collision.updateBounds();
    }

    public void setScale3(float value) {
        scale = value;
    }
}
