/*
 * A score pop-up that awards kill score as soon as it is constructed, plays one animation and
 * removes itself when any animation completes. spawn builds it, records its start, offset and
 * target points through initMovement, and adds it to the map's entity list. Each animation update
 * turns on the map's bottom overlay and applies the scale to the root bone.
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
import com.taltavik.platform.SpineSkeleton;

public class FlyingScoreOrb extends GameObject {


    public float scale = 1;
    public Timer lifeTimer = new Timer(1.0f);
    public Point offsetPoint = new Point();
    public Point targetPoint = new Point();


    public FlyingScoreOrb(int animationId) {
        super(379);
        this.position.setXY(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        this.animation = new SkeletonAnimation(this, BitmapCacher.specialGiftBoxSkeleton);
        // Plays once, and the completion handler removes the orb.
        this.animation.play(animationId, false, 1);
        // The total score and the level score each get KILL_SCORE times scoreMultiplier, truncated
        // to int, at construction. For example, a multiplier of 1.5 and a KILL_SCORE of 100 add
        // 150 to each.
        ScoreManager.addScore((int) (ScoreManager.scoreMultiplier * ScoreManager.KILL_SCORE));
        ScoreManager.addLevelScore((int) (ScoreManager.scoreMultiplier * ScoreManager.KILL_SCORE));
    }

    public static FlyingScoreOrb spawn(int animationId, int countType, Point startPoint, float travelSpeed, float targetX, float targetY, boolean resetTimer, float offsetX, float lifeTime) {
        FlyingScoreOrb f = new FlyingScoreOrb(animationId);
        f.initMovement(countType, startPoint, travelSpeed, targetX, targetY, resetTimer, offsetX, lifeTime);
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
        super.onRemoved();
    }

    @Override
    public void onEventWithData(int eventType, float value, String message) {

    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Any animation completion removes the orb.
        setRemovable(true);
    }

    @Override
    public void drawSkeleton(PolygonSpriteBatch renderContext, Point cameraOffset) {
        SpineSkeleton.draw(renderContext, this.animation.skeleton.skeleton, cameraOffset);
    }

    @Override
    public void onUpdateAnimation() {
        // Set on every frame the orb updates.
        PolygonMap.getInstance().bottomOverlayActive = true;
        this.animation.skeleton.skeleton.getRootBone().setScale(scale);
        animation.update();
    }

    public final void initMovement(int countType, Point startPoint, float travelSpeed, float targetX, float targetY, boolean resetTimer, float offsetX, float lifeTime) {

        // The life timer starts only when resetTimer is set.
        if (resetTimer) {
            lifeTimer.activate();
        }

        this.position.x = startPoint.x;
        this.position.y = startPoint.y;
        offsetPoint = new Point();
        // Moves the offset point toward the horizontal centre of the screen: on an 800-wide
        // screen, x=600 with offsetX 50 gives x=550.
        int reverse = this.position.x > GameManager.screenWidth / 2.0f ? -1 : 1;
        offsetPoint.x = this.position.x + (reverse * offsetX);
        offsetPoint.y = position.y;
        targetPoint.x = targetX;
        targetPoint.y = targetY;

        if (offsetX > 0)
            lifeTime = 1;
        else if (offsetX == 0)
            lifeTime = 0;
        else lifeTime = -1;
        // Stores the direction from the offset point to the target in velocity.
        velocity = Utility.directionFromCoords(offsetPoint.x, offsetPoint.y, targetPoint.x, targetPoint.y);
    }
}
