/*
 * Turns the entity's rotation toward the current key's valueZ in constant, linear or Bezier mode.
 * Reset also clears previousKey, so Bezier mode does nothing until advanceKey supplies a previous
 * key again.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

/**
 * Transform to be applied to an entity using one of the interpolation mode passed
 */
public class RotationCinematicTimeLine extends CinematicTimeLine {

    public RotationCinematicTimeLine() {
        type = TimeLineType.ROTATION;
    }

    @Override
    public void update(Entity entity, int cinematicCounter) {
        switch (interpolationMode) {
            case 1: { //constant
                if (cinematicCounter == currentKey.time - 1) {
                    entity.rotation = currentKey.valueZ;
                }
            }
            break;

            case 0: { //linear
                float deltaAngle;

                float rotation = entity.rotation;
                // Steps by the remaining angle over the frames left: rotation 30, key 90 at time
                // 40, counter 37 gives 20, so rotation becomes 50.
                deltaAngle = (currentKey.valueZ - rotation) / (float) (Math.abs(currentKey.time - cinematicCounter));
                entity.rotation += deltaAngle;
            }
            break;

            case 2: //bezier

                if (previousKey != null) {
                    int previousKeyTimeValue = previousKey.time;
                    int currentKeyTimeValue = currentKey.time;
                    if (previousKeyTimeValue != currentKeyTimeValue) {
                        float rotation = entity.rotation;
                        // t runs from 0 at the previous key's time to 1 at the current key's; at t
                        // = 0.5 the curve is 0.125 of the previous value, plus 0.375 of each
                        // control y, plus 0.125 of the key value.
                        float deltaT = (float) (cinematicCounter - previousKeyTimeValue) / (currentKeyTimeValue - previousKeyTimeValue);
                        float cx1 = previousKey.controlPoints[0][2];
                        float cy1 = previousKey.controlPoints[0][3];
                        float cx2 = currentKey.controlPoints[0][0];
                        float cy2 = currentKey.controlPoints[0][1];

                        float deltaAngle = cubicBezier(deltaT, previousKey.time, previousKey.valueZ, cx1, cy1, cx2, cy2, currentKey.time, currentKey.valueZ) - rotation;
                        entity.rotation += deltaAngle;
                    }
                }
                break;
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
        previousKey = null;
    }

}
