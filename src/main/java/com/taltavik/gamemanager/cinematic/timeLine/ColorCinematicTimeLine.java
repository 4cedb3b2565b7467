/*
 * Drives the entity's tint color toward the current key's RGBA each frame, in the mode that
 * advanceKey copies from the previous key's interpolation value, which stays 0 (linear) until
 * then. Mode 1 sets the color outright one frame before the key, mode 0 steps it linearly, and any
 * other mode leaves the tint untouched.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

/**
 * Transform to be applied to an entity using one of the interpolation mode passed
 */
public class ColorCinematicTimeLine extends CinematicTimeLine {

    public ColorCinematicTimeLine() {
        type = TimeLineType.COLOR;
    }

    @Override
    public void update(Entity entity, int cinematicCounter) {
        switch (interpolationMode) {
            case 1: { //constant
                if (cinematicCounter == currentKey.time - 1) {
                    entity.tintColor.r = currentKey.colorR;
                    entity.tintColor.g = currentKey.colorG;
                    entity.tintColor.b = currentKey.colorB;
                    entity.tintColor.a = currentKey.colorA;

                }
            }
            break;

            case 0: { //linear
                float deltaR;
                float deltaG;
                float deltaB;
                float deltaA;

                float r = entity.tintColor.r;
                float g = entity.tintColor.g;
                float b = entity.tintColor.b;
                float a = entity.tintColor.a;
                // Each channel closes its remaining gap divided by the frames left, so it lands on
                // the key color at key time minus one: r 0.2, key 1.0 at time 10, counter 6 gives
                // 0.8 / 4 = 0.2, so r becomes 0.4.
                deltaR = (currentKey.colorR - r) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaG = (currentKey.colorG - g) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaB = (currentKey.colorB - b) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaA = (currentKey.colorA - a) / (float) (Math.abs(currentKey.time - cinematicCounter));
                entity.tintColor.r += deltaR;
                entity.tintColor.g += deltaG;
                entity.tintColor.b += deltaB;
                entity.tintColor.a += deltaA;
            }
            break;
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
    }
}
