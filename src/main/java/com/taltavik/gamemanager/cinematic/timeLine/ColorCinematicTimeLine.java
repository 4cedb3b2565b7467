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
        // Mode 1 is constant, mode 0 linear; any other mode changes nothing.
        switch (interpolationMode) {
            case 1: { //constant
                // Constant mode sets the color in a single step on the tick before the key time.
                if (cinematicCounter == currentKey.time - 1) {
                    entity.bounds.a = currentKey.colorR;
                    entity.bounds.b = currentKey.colorG;
                    entity.bounds.c_4 = currentKey.colorB;
                    entity.bounds.d = currentKey.colorA;

                }
            }
            break;

            case 0: { //linear
                float deltaR;
                float deltaG;
                float deltaB;
                float deltaA;

                float r = entity.bounds.a;
                float g = entity.bounds.b;
                float b = entity.bounds.c_4;
                float a = entity.bounds.d;
                // Moves one step toward the key by splitting the remaining gap over the ticks
                // left, so the key value is reached exactly at its time; at the key time the
                // divisor is zero and the float result is infinite or NaN.
                deltaR = (currentKey.colorR - r) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaG = (currentKey.colorG - g) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaB = (currentKey.colorB - b) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaA = (currentKey.colorA - a) / (float) (Math.abs(currentKey.time - cinematicCounter));
                entity.bounds.a += deltaR;
                entity.bounds.b += deltaG;
                entity.bounds.c_4 += deltaB;
                entity.bounds.d += deltaA;
            }
            break;
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
    }
}
