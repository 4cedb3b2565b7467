/*
 * Holds a duration, the elapsed seconds, an enabled flag and a step count. activate starts the
 * timer, and update or isFinished step it and report each completed period. deactivate pauses it
 * and keeps elapsed; stop also clears elapsed.
 */
package com.taltavik.gamemanager;

/**
 * Countdown driven by the fixed game step. Each update advances the elapsed time by one 16 ms step
 * (times an optional factor); when the duration is reached the update returns true and the timer
 * starts its next period, so a timer keeps firing until it is stopped.
 */
public class Timer {
    /**
     * Seconds added by one update: the game loop runs fixed 16 ms steps.
     */
    public static final float STEP = 0.016f;

    public float duration;
    public float elapsed;
    public boolean enabled;
    public int tickCount;

    public Timer(float seconds) {
        duration = seconds;
    }

    /**
     * Durations are kept in seconds, so this only states the unit at the call site.
     */
    public static float fromSeconds(float seconds) {
        return seconds;
    }

    public void activate() {
        activate(false);
    }

    /**
     * Starts a new period. With fireNow the first update fires at once.
     */
    public void activate(boolean fireNow) {
        enabled = true;
        tickCount = 0;
        // With fireNow, elapsed already equals duration, so the next update exceeds it and fires.
        elapsed = fireNow ? duration : 0;
    }





    public void reset() {
        elapsed = 0;
        tickCount = 0;
    }

    public void deactivate() {
        // Pauses the timer: elapsed and tickCount are kept, while stop also zeroes elapsed.
        enabled = false;
    }

    public void stop() {
        enabled = false;
        elapsed = 0;
    }


    /**
     * Advances one step; true on the step that completes the period.
     */
    public boolean update() {
        return update(1.0f);
    }

    /**
     * Advances one step scaled by factor (an entity's deltaTime, a speed multiplier).
     */
    public boolean update(float factor) {
        if (!enabled) {
            return false;
        }
        // tickCount counts every enabled step, including the one that fires, and returns to 0 only
        // through activate or reset.
        tickCount++;
        elapsed += STEP * factor;
        if (elapsed >= duration) {
            // Overshoot is dropped. With duration 0.05 and factor 1, elapsed goes 0.016, 0.032,
            // 0.048, 0.064, so the fourth step fires and the next period starts from 0, not 0.014.
            elapsed = 0;
            return true;
        }
        return false;
    }













    /**
     * The per-frame check of a timer that nothing else steps: advances one step, true on the step
     * that completes the period.
     */
    public boolean isFinished() {
        // This steps the timer, so calling update and isFinished in the same frame advances it
        // twice.
        return update();
    }

    public boolean isEnabled() {
        return enabled;
    }



    /**
     * 1 while running, 0 when stopped.
     */
    public int getState() {
        return enabled ? 1 : 0;
    }

    public void setDuration(float seconds) {
        duration = seconds;
    }



    public float getDuration() {
        return duration;
    }




    public float getElapsed() {
        return elapsed;
    }




    public float getRemainingTime() {
        return duration - elapsed;
    }

    /**
     * Steps counted since the last start.
     */
    public int getCount() {
        return tickCount;
    }





}
