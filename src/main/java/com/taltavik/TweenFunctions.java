/*
 * Cubic ease-in-out interpolation from start to end over a duration, with ease as a shorthand for
 * it.
 */
package com.taltavik;

public class TweenFunctions {

    public static class Cubic {


        public static float ease(float start, float end, float time, float duration) {
            return easeInOutCubic(start, end, time, duration);
        }

        public static float easeInOutCubic(float start, float end, float time, float duration) {
            // Past the end, or with zero duration, the result is end, which also avoids dividing
            // by zero.
            if (time > duration || duration == 0)
                return end;
            float change = end - start;
            // Time is measured in half-durations: start 0, end 10, duration 2 gives 0.625 at time
            // 0.5 and 5 at time 1.
            if ((time /= duration / 2) < 1)
                return change / 2 * time * time * time + start;
            return change / 2 * ((time -= 2) * time * time + 2) + start;
        }
    }
}
