package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.KeyFrame;

/**
 * Base class for per-property timelines; currentKey is the key being moved toward and previousKey
 * is the one just passed.
 */
abstract public class CinematicTimeLine {
    public enum TimeLineType {
        ANIMATION, AUDIO, ACTION, COLOR, LOCATION, ROTATION, SCALE, UV, VERTEX
    }

    public TimeLineType type;
    public KeyFrame[] keyFrames;
    public KeyFrame currentKey;
    public KeyFrame previousKey;
    public int keyCount;
    public boolean disposing = false;
    public int interpolationMode = 0;

    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        keyFrames = null;

        if (previousKey != null) {
            previousKey.dispose();
        }
        previousKey = null;


        if (currentKey != null) {
            currentKey.dispose();
        }
        currentKey = null;


        type = null;
        disposing = false;

    }

    /**
     * Swaps references only; the keyFrames order and the index fields are left unchanged.
     */
    public void swapKeys() {
        KeyFrame temp = currentKey;
        currentKey = previousKey;
        previousKey = temp;
    }

    /**
     * In-place exchange sort by time; index fields are rewritten only for swapped keys, so a key
     * that never moves keeps whatever index it already had.
     */
    public void sortKeys() {
        if (keyFrames == null) {
            return;
        }
        for (int i = 0; i < keyFrames.length; i++) {
            for (int j = i + 1; j < keyFrames.length; j++) {
                // Uses >=, so keys with equal times are swapped as well and their relative order
                // is not kept.
                if (keyFrames[i].time >= keyFrames[j].time) {
                    KeyFrame temp = keyFrames[i];
                    keyFrames[i] = keyFrames[j];
                    keyFrames[j] = temp;
                    keyFrames[i].index = i;
                    keyFrames[j].index = j;
                }
            }
        }
    }

    public void seek(int direction) {
        // A direction of -1 (backward) jumps to the last key; any other value rewinds through reset.
        if (direction == -1) {
            currentKey = keyFrames[keyFrames.length - 1];
        } else {
            reset();
        }
    }

    //common method for all key frame type time lines to advance the key based on current time
    public boolean advanceKey(int time, int direction, Cinematic cinematic, Entity entity) {
        // Multiplying by direction makes the comparison work both ways: with direction -1 it
        // checks time <= key time.
        if (time * direction >= currentKey.time * direction) {
            //if animation is playing forward and reached last frame or it is playing backward and reached first frame, return false
            if ((direction == 1 && currentKey.index == keyFrames.length - 1) || (direction == -1 && currentKey.index == 0)) {
                return false;
            }

            previousKey = currentKey;
            // The interpolation of the key just passed controls the segment to the next key.
            interpolationMode = previousKey.interpolation;
            currentKey = keyFrames[currentKey.index + direction];
            if (previousKey != null && currentKey != null) {
                int delta = (currentKey.time - previousKey.time);
                // Equal times would give a zero-length segment, which the interpolators divide by,
                // so it is reported.
                if (delta == 0)
                    GameError.reportGameError("Key at same Index in cinematic " + cinematic.name + " for " + entity.name + " at " + currentKey.time + " : " + CinematicTimeLine.this.getClass().getSimpleName());
            }
        }
        return true;
    }

    //cubic Bezier value at parameter t; only the y values and control y values are used
    public float cubicBezier(float t, float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        // The x arguments are ignored; with y1 = 0, cy1 = 0, cy2 = 1, y2 = 1 and t = 0.5 this
        // gives 0.5.
        return (1 - t) * (1 - t) * (1 - t) * y1 + 3 * (1 - t) * (1 - t) * t * cy1 + 3 * (1 - t) * t * t * cy2 + t * t * t * y2;
    }

    abstract public void update(Entity entity, int cinematicCounter);

    abstract public void reset();

    /**
     * Called when entity goes to sleep
     */
    public void onSleep(Entity entity) {
    }
}
