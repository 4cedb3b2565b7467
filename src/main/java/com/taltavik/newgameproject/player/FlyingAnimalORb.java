/*
 * An orb on the HUD layer that flies from a start position to a target point, plays the hudVFX
 * animation once, then removes itself and counts one collected animal. spawn builds it, sets up
 * its movement and adds it to the map's entity list. Each animation update moves a guide point
 * along a fixed direction toward the target and steers the orb toward that guide, so a nonzero
 * horizontal offset bends the path. Drawing alternates between queuing the orb as an overlay
 * entity and drawing it.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FlyingAnimalORb extends GameObject {

    public static float attractRadius = 20;
    /**
     * Hash of "hudVFX", used as the animation id that marks the end of the flight.
     */
    public static int hudVfxId = PlatformService.computeStringHash("hudVFX");
    public float travelSpeed;
    /** Travel speed of an orb spawned without its own. */
    public static float defaultTravelSpeed = 45f;
    /**
     * Lerp factor for currentSpeed: 1 unless initMovement gets a positive offset, which sets it to
     * 0.03.
     */
    public float easing = 1;
    public Point startPoint = new Point();
    public Point targetPoint = new Point();
    public float scale = 1;
    public float currentSpeed;
    public Timer lifeTimer = new Timer(1.0f);

    public FlyingAnimalORb(int animationId) {
        super(-1);
        // A screen-centre placeholder; initMovement replaces it with the real start position.
        this.position.setXY(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        this.animation = new SkeletonAnimation(this, BitmapCacher.rescueCharactersSkeleton);
        this.animation.play(animationId, false, -1);
    }

    public static FlyingAnimalORb spawn(int animationId, int countType, Point currentPos, float travelSpeed, float targetPointX, float targetPointY, boolean resetTimer, float offsetX) {
        FlyingAnimalORb f = new FlyingAnimalORb(animationId);
        f.initMovement(countType, currentPos, travelSpeed, targetPointX, targetPointY, resetTimer, offsetX);
        PolygonMap.getInstance().entities.add(f);
        return f;
    }

    @Override
    public boolean collidesWith(GameObject entity) {
        return false;
    }

    @Override
    public void onFrameEnd() {

    }

    @Override
    public void update() {
    }

    @Override
    public void onRemoved() {
        // Every call of onRemoved adds one collected animal.
        ScoreManager.addAnimalsCollected(1);
    }

    @Override
    public void onEventWithData(int eventType, float value, String message) {

    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Only the end of the hudVFX animation removes the orb.
        if (animationId == hudVfxId) {
            setRemovable(true);
        }
    }

    @Override
    public void drawSkeleton(PolygonSpriteBatch renderContext, Point cameraOffset) {
        // first call only registers the orb as a screen entity, the next one draws it
        if (!addedToScreen) {
            PolygonMap.getInstance().addOverlayEntity(this);
            addedToScreen = true;
        } else {
            addedToScreen = false;
            SpineSkeleton.draw(renderContext, this.animation.skeleton.skeleton, cameraOffset);
        }
    }

    @Override
    public void onUpdateAnimation() {
        if (animation.animationId != hudVfxId) {
            float guideDistance = Utility.distance(startPoint, targetPoint);
            // The guide snaps onto the target when it is within one step; it stops moving once it
            // is within 18. For example, with travelSpeed 45, a guide 30 away jumps straight to
            // the target.
            if (guideDistance > 18 && guideDistance <= travelSpeed) {
                startPoint.setXY(targetPoint.x, targetPoint.y);
            } else if (guideDistance > 18) {
                startPoint.x += velocity.x * travelSpeed;
                startPoint.y += velocity.y * travelSpeed;
            }

            Point direction = Utility.directionVector(position, startPoint);
            // currentSpeed starts at travelSpeed/5 and moves toward travelSpeed by the easing
            // factor each frame.
            currentSpeed = Utility.lerp(currentSpeed, travelSpeed, easing);
            position.x += direction.x * currentSpeed;
            position.y += direction.y * currentSpeed;

            // Switching to hudVFX ends the steering, because this whole block runs only while
            // another animation plays.
            if (Utility.distance(position, targetPoint) <= 20) {
                animation.play(hudVfxId, false, 1);
            }
        }

        this.animation.skeleton.skeleton.getRootBone().setScale(scale);

        animation.update();
    }

    public final void initMovement(int countType, Point currentPos, float travelSpeed, float targetPointX, float targetPointY, boolean resetTimer, float offsetX) {

        if (resetTimer) {
            lifeTimer.activate();
        }

        this.position.x = currentPos.x;
        this.position.y = currentPos.y;
        this.travelSpeed = travelSpeed;

        startPoint = new Point();

        // Pushes the guide toward the horizontal centre of the screen: on an 800-wide screen,
        // x=600 with offsetX 50 gives a guide at x=550.
        int reverse = this.position.x > GameManager.screenWidth / 2.0f ? -1 : 1;
        startPoint.x = this.position.x + (reverse * offsetX);
        startPoint.y = position.y;
        targetPoint.x = targetPointX;
        targetPoint.y = targetPointY;

        if (offsetX > 0) {
            easing = 0.03f;
        }

        currentSpeed = travelSpeed / 5;
        // The fixed direction from the guide's start to the target, which onUpdateAnimation uses
        // to advance the guide.
        velocity = Utility.directionFromCoords(startPoint.x, startPoint.y, targetPoint.x, targetPoint.y);
    }
}
