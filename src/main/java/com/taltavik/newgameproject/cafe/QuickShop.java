/*
 * Holds the quick shop's static state: an active flag, a shared Spine skeleton and hashed
 * animation ids, which other code reads through the static getters. The nested listener sets that
 * skeleton back to its looping idle animation each time the press animation completes. deallocate
 * drops the skeleton reference, so getSkeleton returns null until it is set again.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickShop {
    public static boolean active;
    /**
     * Not final, so reloadAnimIds can recompute these ids; IdleAfterPressListener reads the
     * current values on each callback.
     */
    public static int idleAnimId = PlatformService.computeStringHash("idle");
    public static int pressAnimId = PlatformService.computeStringHash("press");
    public static int fastCookAnimId = PlatformService.computeStringHash("fastCook");
    public static int doubleWaitTimeAnimId = PlatformService.computeStringHash("doubleWaitTime");
    public static SpineSkeleton skeleton;

    static {
        PlatformService.computeStringHash("player4Food");
        PlatformService.computeStringHash("coinPanel");
    }

    public static void updateShop() {
    }

    public static void drawShop(PolygonSpriteBatch renderContext) {
    }

    public static void resetShop() {
    }

    public static boolean isAnimBlocked(int animId) {
        return false;
    }

    public static void deallocate() {
        skeleton = null;
    }

    public static void onItemSelected(QuickShopItem shopAnim) {
    }

    public static boolean hitTest(float x, float y) {
        return false;
    }

    public static boolean isActive() {
        return active;
    }

    public static SpineSkeleton getSkeleton() {
        return skeleton;
    }

    /**
     * Recomputes the stored ids from the same names the field initializers use.
     */
    public static void reloadAnimIds(){

        idleAnimId = PlatformService.computeStringHash("idle");
        pressAnimId = PlatformService.computeStringHash("press");
        fastCookAnimId = PlatformService.computeStringHash("fastCook");
        doubleWaitTimeAnimId = PlatformService.computeStringHash("doubleWaitTime");
        PlatformService.computeStringHash("player4Food");
        PlatformService.computeStringHash("coinPanel");
    }

    public static final class IdleAfterPressListener implements AnimationEventListener {
        @Override
        public void onAnimationComplete(int animationId) {

            // Only completion of the press animation switches to idle. getSkeleton must be
            // non-null by then, since it is dereferenced without a check.
            if (animationId == QuickShop.pressAnimId) {
                QuickShop.getSkeleton().setAnimation(QuickShop.idleAnimId, true);
            }
        }

        @Override
        public void onAnimationEvent(int intValue, float eventId, String text) {

        }

        @Override
        public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

        }
    }
}
