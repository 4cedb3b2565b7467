/*
 * Drives one quick-shop item's Spine skeleton as an animation listener. When an enter or
 * coin-enter animation finishes, it switches to the matching looping idle. When the press
 * animation finishes, it reports the item through QuickShop.onItemSelected. With tickEnabled set,
 * finishing enter or press also sets the animator slot's attachment named tick.
 */
package com.taltavik.newgameproject.cafe;

import com.esotericsoftware.spine.Slot;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickShopItem implements AnimationEventListener {
    public static final int enterAnimId = PlatformService.computeStringHash("enter");
    public static final int enterIdleAnimId = PlatformService.computeStringHash("enterIdle");
    public static final int exitIdleAnimId = PlatformService.computeStringHash("exitIdle");
    public static final int exitIdleAnimIdAlt = PlatformService.computeStringHash("exitIdle");
    public static final int pressAnimId = PlatformService.computeStringHash("press");
    public static final int coinEnterAnimId = PlatformService.computeStringHash("coin_enter");
    public static final int coinEnterIdleAnimId = PlatformService.computeStringHash("coin_enterIdle");
    public static final int coinExitIdleAnimId = PlatformService.computeStringHash("coin_exitIdle");
    public static final int coinExitIdleAnimIdAlt = PlatformService.computeStringHash("coin_exitIdle");

    /**
     * skeleton and animator must be assigned before the first callback, since both are
     * dereferenced without checks.
     */
    public SpineSkeleton skeleton;
    public Slot animator;
    public boolean tickEnabled;

    @Override
    public void onAnimationComplete(int animationId) {

        //special case
        if(animationId == coinEnterAnimId) {
            skeleton.setAnimation(coinEnterIdleAnimId, true);
        } else if(animationId == coinExitIdleAnimId) {
            // Completing coin_exitIdle restarts the animation whose id hashes the same name, this
            // time looping; exitIdle below is handled the same way.
            skeleton.setAnimation(coinExitIdleAnimIdAlt, true);
        }

        //generic case
        if(animationId == enterAnimId) {
            if(tickEnabled) playTickSound();
            skeleton.setAnimation(enterIdleAnimId, true);
        } else if(animationId == exitIdleAnimId) {
            skeleton.setAnimation(exitIdleAnimIdAlt, true);
        } else if(animationId == pressAnimId){
            QuickShop.onItemSelected(this);
            if(tickEnabled) playTickSound();
        }
    }

    public void playTickSound() {
        // Finds the slot by the animator slot's data name and sets its attachment named tick.
        skeleton.skeleton.setAttachment(animator.getData().getName(), "tick");
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }
}
