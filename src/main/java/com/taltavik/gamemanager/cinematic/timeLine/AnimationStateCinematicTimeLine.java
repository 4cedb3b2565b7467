/*
 * Plays a keyed animation on the entity and rewinds to the first key on reset.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

/**
 * Animation action for cinematic
 */

public class AnimationStateCinematicTimeLine extends CinematicTimeLine {

    public AnimationStateCinematicTimeLine() {
        type = TimeLineType.ANIMATION;
    }

    @Override
    public void update(Entity entity, int cinematicCounter) {
        // Fires only on the frame one before the key's time, using that key's animation index,
        // loop flag and blend time.
        if (cinematicCounter == currentKey.time - 1) {
            entity.animation.play(currentKey.animationIndex, currentKey.loop, currentKey.blendTime);
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
    }
}
