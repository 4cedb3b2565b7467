/*
 * Checks TweenFunctions.Cubic.ease at fixed points, from 0 to 10 over a duration of 2, including
 * past the end and a zero duration.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The cubic ease that ViewGameplay uses for its speed and time-scale transitions. */
public class TweenFunctionsTest {

    @Test
    public void easesInThenOutAndEndsAtTheTarget() {
        // A quarter through the expected value is 5·0.5³ = 0.625, halfway it is 5, and at three
        // quarters 10 − 0.625 = 9.375, so the two halves mirror each other.
        assertEquals(0.625f, TweenFunctions.Cubic.ease(0, 10, 0.5f, 2), 1e-5f);
        assertEquals(5f, TweenFunctions.Cubic.ease(0, 10, 1f, 2), 1e-5f);
        assertEquals(9.375f, TweenFunctions.Cubic.ease(0, 10, 1.5f, 2), 1e-5f);
        // Past the duration, and with a zero duration, the result must be exactly the target,
        // hence the zero delta.
        assertEquals(10f, TweenFunctions.Cubic.ease(0, 10, 3f, 2), 0f);
        assertEquals(10f, TweenFunctions.Cubic.ease(0, 10, 0f, 0), 0f);
    }
}
