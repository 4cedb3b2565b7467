/*
 * Drives the entity's scale toward the current key's X and Y in constant, linear or Bezier mode.
 * Each mode that changes the scale first calls setScale with Utility.signNonNegative of the key's
 * valueX, then setScaleXY with absolute values, so setScaleXY never receives a negative magnitude.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Utility;

/**
 * Transform to be applied to an entity using one of the interpolation mode passed
 */
public class ScaleCinematicTimeLine extends CinematicTimeLine {

    public ScaleCinematicTimeLine() {
        type = TimeLineType.SCALE;
    }

    @Override
    public void update(Entity entity, int cinematicCounter) {
        switch (interpolationMode) {
            case 1: { //constant
                if (cinematicCounter == currentKey.time - 1) {
                    entity.setScale(Utility.signNonNegative(currentKey.valueX));
                    entity.setScaleXY(Math.abs(currentKey.valueX), Math.abs(currentKey.valueY));
                }
            }
            break;

            case 0: { //linear
                float deltaX;
                float deltaY;
                float x = entity.getScaleX();
                float y = entity.getScaleY();
                // Linear mode compares magnitudes only: scale X 1.0, key 2.0 at time 10, counter 8
                // gives a step of 0.5, so X becomes 1.5.
                deltaX = (Math.abs(currentKey.valueX) - Math.abs(x)) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaY = (Math.abs(currentKey.valueY) - Math.abs(y)) / (float) (Math.abs(currentKey.time - cinematicCounter));
                entity.setScale(Utility.signNonNegative(currentKey.valueX));
                entity.setScaleXY(Math.abs(x + deltaX), Math.abs(y + deltaY));
            }
            break;

            case 2: //bezier
                // Requires a previous key and two distinct key times so that the segment fraction
                // below has a non-zero divisor.
                if (previousKey != null) {
                    int previousKeyTimeValue = previousKey.time;
                    int currentKeyTimeValue = currentKey.time;
                    if (previousKeyTimeValue != currentKeyTimeValue) {
                        float x = entity.position.x;
                        float y = entity.position.y;

                        // Fraction elapsed from the previous key to the current one: times 0 and
                        // 40 at counter 10 give 0.25.
                        float deltaT = (float) (cinematicCounter - previousKeyTimeValue) / (currentKeyTimeValue - previousKeyTimeValue);
                        // Row 0 of controlPoints feeds the X curve and row 1 feeds the Y curve,
                        // taking the previous key's outgoing handle at indices 2 and 3 and the
                        // current key's incoming handle at 0 and 1.
                        float cx1 = previousKey.controlPoints[0][2];
                        float cy1 = previousKey.controlPoints[0][3];
                        float cx2 = currentKey.controlPoints[0][0];
                        float cy2 = currentKey.controlPoints[0][1];

                        float deltaX = cubicBezier(deltaT, previousKeyTimeValue, previousKey.valueX, cx1, cy1, cx2, cy2, currentKeyTimeValue, currentKey.valueX) - x;

                        cx1 = previousKey.controlPoints[1][2];
                        cy1 = previousKey.controlPoints[1][3];
                        cx2 = currentKey.controlPoints[1][0];
                        cy2 = currentKey.controlPoints[1][1];

                        // x + deltaX equals the curve value itself, which setScaleXY then takes as
                        // an absolute value.
                        float deltaY = cubicBezier(deltaT, previousKey.time, previousKey.valueY, cx1, cy1, cx2, cy2, currentKey.time, currentKey.valueY) - y;
                        entity.setScale(Utility.signNonNegative(this.currentKey.valueX));
                        entity.setScaleXY(Math.abs(x + deltaX), Math.abs(y + deltaY));
                    }
                }
                break;
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
    }
}
