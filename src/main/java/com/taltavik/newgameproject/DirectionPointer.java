/*
 * Displays a skeleton-animated arrow that faces right or left depending on its rotation, and hides
 * it for a timed period whenever an input event arrives. Switch events with an "activate" property
 * turn the pointer on or off. Timing and loop counts come from one static config shared by every
 * instance and loaded on first use. A static flag lets any activated pointer placed from map data
 * silence every pointer created from coordinates. While that flag is set, those pointers skip both
 * their update and their drawing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DirectionPointer extends GameObject {
    /**
     * Hashed animation names serve as the ids passed to animation.play; these two are the only
     * clips the pointer plays.
     */
    public static int goRightId = PlatformService.computeStringHash("go_right");
    public static int goLeftId = PlatformService.computeStringHash("go_left");
    /**
     * Shared by all instances and set in onUpdateAnimation by any activated pointer that has map
     * info. resetAnimationState clears it, but only on a pointer with map info.
     */
    public static boolean mapPointerActive;
    /**
     * Created lazily by loadConfig. initStatic disposes it before dropping it, while clearConfig
     * only drops the reference.
     */
    public static ConfigrationAttributes sharedConfig;
    public boolean destroying=false;
    public float baseRotation;
    public Timer timer;
    public int invisTime;
    public int cyclesToPlay;
    public boolean activated;

    /**
     * This constructor passes null to readSettings, so activated keeps its default of false.
     */
    public DirectionPointer(float x, float y, float z) {
        super(340);
        this.position.setXYZ(x, y, z);
        this.z = position.z;
        BitmapCacher.loadDirectionSkeleton();

        // The config must be loaded before readSettings, which reads sharedConfig. readSettings
        // must run before the Timer is built, because the Timer needs invisTime.
        loadConfig();

        readSettings(null);
        timer = new Timer(invisTime);
        animation = new SkeletonAnimation(this, BitmapCacher.directionSkeleton, true);
        // The map-given rotation is kept so that updateDirection always starts from it; otherwise
        // a 180-degree flip would be applied on top of an earlier flip.
        baseRotation = rotation;

        // The animation must exist before this call, because updateDirection plays a clip on it.
        updateDirection(true);
    }

    static public void initStatic() {
        if (sharedConfig != null) {
            sharedConfig.dispose();
        }

        sharedConfig = null;
    }

    public static void clearConfig() {
        sharedConfig = null;
    }

    public static void loadConfig() {
        if (sharedConfig != null) return;
        sharedConfig = new ConfigrationAttributes("Configs/GameObjects/directionPointer.csv");
    }

    public DirectionPointer(EntityMapInfo mapInfo) {
        super(340, mapInfo);
        BitmapCacher.loadDirectionSkeleton();
        loadConfig();

        readSettings(mapInfo.attributes);
        timer = new Timer(invisTime);
        animation = new SkeletonAnimation(this, BitmapCacher.directionSkeleton, true);
        baseRotation = rotation;

        updateDirection(true);
    }

    public void activatePointer() {
        // Repeated activation is a no-op, so the animation does not restart.
        if (isActivated()) return;
        activated = true;
        invisible = false;
        updateDirection(true);
        // Stopping the timer cancels any hidden period that onEvent started, so the pointer shows
        // at once.
        timer.stop();
    }

    public void deactivatePointer() {
        if (!isActivated()) return;

        activated = false;
        timer.stop();
        invisible = true;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject otherObject) {
        return false;
    }

    public boolean isActivated() {
        return activated;
    }

    public final void readSettings(DictionaryKeyValue<String, String> attributes) {
        // Both values come only from the shared config; the map attributes supply nothing but
        // "activate".
        invisTime = Integer.parseInt(sharedConfig.attributes.get("invisTime"));
        cyclesToPlay = Integer.parseInt(sharedConfig.attributes.get("numberOfCyclesToPlay"));
        // Boolean.parseBoolean yields true only for "true" in any letter case. Any other value, or
        // a missing key, leaves the pointer inactive.
        if (attributes != null) activated = Boolean.parseBoolean(attributes.getOrDefault("activate", "false"));
    }

    @Override
    public void resetAnimationState() {
        super.resetAnimationState();
        if (mapInfo != null )
            mapPointerActive=false;

    }

    /**
     * Example: a normalized rotation of 200 lies in (90, 270), so go_left plays and the rotation
     * becomes 380 % 360 = 20, keeping the arrow upright. A rotation of 45, or exactly 90 or 270,
     * keeps go_right and is left unchanged.
     */
    public final void updateDirection(boolean loop ) {
        // go_right is played first and only replaced when the angle falls into the left-facing
        // half.
        animation.play(goRightId, loop, cyclesToPlay);

        rotation = baseRotation % 360.0f;
        rotation = Utility.normalizeAngle(rotation);

        if (rotation > 90.0f && rotation < 270.0f) {

            animation.play(goLeftId, loop, cyclesToPlay);
            rotation += 180.0f;
        }

        rotation = rotation % 360.0f;
    }

    @Override
    public void release() {
        // The destroying flag stops re-entry if super.release() calls back into release.
        if(destroying){
            return;
        }
        destroying=true;
        if (null != timer)
            timer.deactivate();
        timer = null;
        super.release();
        destroying=false;
    }

    @Override
    public void onUpdateAnimation() {
        if (mapInfo!=null && activated)
            mapPointerActive = true;

        // Pointers created from coordinates give way to any active map pointer, so only one of
        // them is visible.
        if (mapInfo==null && mapPointerActive)
            return;
        if (!isActivated()) return;
        // The pointer stays hidden while the timer started by onEvent is running.
        invisible = timer.isEnabled();

        // When the timer reports completion, the pointer reappears and its direction clip
        // restarts.
        if (timer.update(deltaTime)) {
            invisible = false;
            timer.stop();
            updateDirection(true);

        }
        if (!invisible) {
            // The root bone scale is set again every frame before the skeleton is advanced.
            animation.skeleton.skeleton.getRootBone().setScale(BitmapCacher.directionPointerScale);
            animation.update();
        }

    }

    @Override
    public void onEvent(int input) {
        // Any input event hides the pointer for invisTime; onUpdateAnimation brings it back.
        timer.activate();
        invisible = true;

    }

    @Override
    public void onEventWithData(int eventId, float param, String param2) {
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 stv, String property, float value) {

        // Matching is by substring, so any property name containing "activate" is handled here. A
        // nonzero value activates the pointer and zero deactivates it.
        if (property.contains("activate")) {
            if (value != 0) {
                activatePointer();
            } else {
                deactivatePointer();
            }
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch rc, Point offset) {
        if (mapInfo==null && mapPointerActive)
            return;
        if (!invisible) {
            SpineSkeleton.draw(rc, animation.skeleton.skeleton, offset);
        }
    }

}
