/*
 * A coin effect that flies from a point on screen to the HUD coin icon. spawn() converts the given
 * coordinates with Utility.cameraToScreenX/Y, builds the coin and hands it to HUDManager. Apart
 * from the first animation update, each one moves the coin 10% of the way to the icon, pins its
 * scale and frame, and marks it removable once it is within 10 units on both axes.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Coin extends GameObject {
    /**
     * Shared by all coins; each new coin overwrites them with the icon's current world position.
     */
    public static float targetX, targetY;
    public static final int coinAnimId = PlatformService.computeStringHash("coin");
    /**
     * Both ids hash the same string, so they are equal, and onAnimationComplete() replays the
     * animation that just finished.
     */
    public static final int collectAnimId = PlatformService.computeStringHash("coin");
    
    public boolean justSpawned;

    public Coin(float x, float y){
        super(359);
        position.setXY(x, y);

        animation = new SkeletonAnimation(this, BitmapCacher.powerUpSkeleton);
        animation.play(coinAnimId,false,1);
        animation.skeleton.setGlobalSpeed(3);
        justSpawned = true;
        targetX = HUDManager.coinIcon.getWorldX();
        targetY = HUDManager.coinIcon.getWorldY();
    }

    public static Coin spawn(float x, float y) {
        float spawnX = Utility.cameraToScreenX(x);
        float spawnY = Utility.cameraToScreenY(y);
        Coin coin = new Coin(spawnX, spawnY);
        HUDManager.collectCoin(coin);
        return coin;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (animationId == coinAnimId) {
            this.animation.play(collectAnimId, true, -1);
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onUpdateAnimation() {
        // The first update only sets the frame, so the coin starts moving on the next update.
        if(justSpawned){
            justSpawned = false;
            animation.setFrame(3);
            return;
        }

        position.x = Utility.lerp(position.x, targetX, 0.1f);
        position.y = Utility.lerp(position.y, targetY, 0.1f);

        // Example: from x 200 toward 0, one step gives 180. The gap drops below 10 after 29 steps,
        // since 200 times 0.9 to the power 29 is about 9.4.
        if(Math.abs(position.x - targetX)<10 && Math.abs(position.y - targetY)<10){
            setRemovable(true);
        }

        // Scale is fixed at 0.2 and applied to the skeleton's root bone on every update.
        setScale(0.2f);
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.setFrame(3);
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraPosition) {
        SpineSkeleton.draw(
                renderContext,
                animation.skeleton.skeleton,
                cameraPosition
        );
    }

    public static void applyOffset(Point offset) {
    }


}
