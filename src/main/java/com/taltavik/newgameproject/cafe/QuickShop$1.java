package com.taltavik.newgameproject.cafe;

import com.taltavik.platform.AnimationEventListener;

public final class QuickShop$1 implements AnimationEventListener {
    @Override
    public void onAnimationComplete(int i) {

        // Only the end of the press clip is handled: the shared skeleton goes back to looping
        // idle.
        if (i == QuickShop.pressAnimId) {
            QuickShop.getSkeleton().setAnimation(QuickShop.idleAnimId, true);
        }
    }

    @Override
    public void onAnimationEvent(int i, float v, String s) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }
}
