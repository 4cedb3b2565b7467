/*
 * Moves the entity's position toward the current key's values each frame in constant, linear or
 * Bezier mode, chosen by interpolationMode. Constant and linear modes set x, y and z and keep
 * entity.z equal to position.z; Bezier mode changes only x and y.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

/**
 * Transform to be applied to an entity using one of the interpolation mode passed
 */
public class LocationCinematicTimeLine extends CinematicTimeLine {

    public LocationCinematicTimeLine() {
        type = TimeLineType.LOCATION;
    }

    @Override
    public void update(Entity entity, int cinematicCounter) {
        switch (interpolationMode) {
            case 1: { //constant
                if (cinematicCounter == currentKey.time - 1) {
                    entity.position.x = currentKey.valueX;
                    entity.position.y = currentKey.valueY;
                    entity.z = currentKey.valueZ;
                    entity.position.z = currentKey.valueZ;
                }
            }
            break;

            case 0: { //linear
                float deltaX;
                float deltaY;
                float deltaZ;

                float x = entity.position.x;
                float y = entity.position.y;
                float z = entity.position.z;
                // Dividing the remaining gap by the frames left makes the entity arrive at key
                // time minus one: x 0, key 12 at time 20, counter 16 gives a step of 3, so x
                // becomes 3.
                deltaX = (currentKey.valueX - x) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaY = (currentKey.valueY - y) / (float) (Math.abs(currentKey.time - cinematicCounter));
                deltaZ = (currentKey.valueZ - z) / (float) (Math.abs(currentKey.time - cinematicCounter));
                entity.position.x += deltaX;
                entity.position.y += deltaY;
                entity.position.z += deltaZ;

                entity.z = entity.position.z;

            }
            break;

            case 2: //bezier
                // The Bezier branch needs a previous key and two distinct key times, because
                // otherwise the segment fraction below would have a zero divisor.
                if (previousKey != null) {
                    int previousKeyTimeValue = previousKey.time;
                    int currentKeyTimeValue = currentKey.time;
                    if (previousKeyTimeValue != currentKeyTimeValue) {
                        float x = entity.position.x;
                        float y = entity.position.y;

                        // Fraction of the segment elapsed: previous key at 10, current key at 30,
                        // counter 20 gives 0.5.
                        float deltaT = (float) (cinematicCounter - previousKeyTimeValue) / (currentKeyTimeValue - previousKeyTimeValue);
                        // Row 0 of controlPoints serves X and row 1 serves Y; the previous key's
                        // outgoing handle sits at indices 2 and 3, the current key's incoming
                        // handle at 0 and 1, and cubicBezier uses only the y components.
                        float cx1 = previousKey.controlPoints[0][2];
                        float cy1 = previousKey.controlPoints[0][3];
                        float cx2 = currentKey.controlPoints[0][0];
                        float cy2 = currentKey.controlPoints[0][1];

                        // Subtracting the current position and then adding the difference leaves x
                        // equal to the curve value.
                        float deltaX = cubicBezier(deltaT, previousKeyTimeValue, previousKey.valueX, cx1, cy1, cx2, cy2, currentKeyTimeValue, currentKey.valueX) - x;

                        cx1 = previousKey.controlPoints[1][2];
                        cy1 = previousKey.controlPoints[1][3];
                        cx2 = currentKey.controlPoints[1][0];
                        cy2 = currentKey.controlPoints[1][1];

                        float deltaY = cubicBezier(deltaT, previousKey.time, previousKey.valueY, cx1, cy1, cx2, cy2, currentKey.time, currentKey.valueY) - y;

                        entity.position.x += deltaX;
                        entity.position.y += deltaY;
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
