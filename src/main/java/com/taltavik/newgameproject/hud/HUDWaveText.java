package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Wave banner: enter plays first, then idle loops and starts a 2 second timer; exit does nothing
 * further.
 */
public class HUDWaveText implements AnimationEventListener {

    /** Skeleton rendering the wave banner animation. */
    public SpineSkeleton skeleton;

    /** Identifiers for the wave text animations. */
    public static final int enterAnim = PlatformService.computeStringHash("enter") , exitAnim = PlatformService.computeStringHash("exit"), idleAnim = PlatformService.computeStringHash("idle");

    /** Timer started once the wave text reaches its idle animation. */
    public Timer timer;

    /** Creates the wave text HUD element and loads its skeleton. */
    public HUDWaveText() {
        SkeletonResources wave = new SkeletonResources("Images/GUI/GamePlayView/WaveText", 1.0f);
        skeleton = new SpineSkeleton(this, wave);
        timer = new Timer(2.0f);
        skeleton.skeleton.findBone("Bone");
    }


    @Override
    public void onAnimationComplete(int animationId) {
        if (animationId ==enterAnim){
            skeleton.setAnimation(idleAnim, true);
            timer.activate();
        }else if (animationId ==exitAnim){

        }
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    public void deallocate() {
    }
}
