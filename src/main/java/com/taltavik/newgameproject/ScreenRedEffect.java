/*
 * Loops the Spine animation at animationIndex on skeleton by replaying it from every completion
 * callback.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.SpineSkeleton;

public class ScreenRedEffect implements AnimationEventListener {
    public int animationIndex;
    public SpineSkeleton skeleton;

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // The completed id is not checked against animationIndex; skeleton must be set before any
        // callback.
        playAnimation();
    }

    public final void playAnimation() {
        skeleton.setAnimation(animationIndex, 1);
    }
}
