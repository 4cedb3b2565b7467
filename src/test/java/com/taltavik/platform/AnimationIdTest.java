package com.taltavik.platform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** PlatformService.stringToId: the ids that animation names are played and looked up by. */
public class AnimationIdTest {

    @Test
    public void idsAreFixedNonNegativeAndLeadBackToTheName() {
        // 31-multiplier hash seeded with 17, so ids stay the same from run to run.
        assertEquals(18927461, PlatformService.stringToId("idle"));
        // A hash that overflows to a negative number is turned positive.
        assertEquals(1580165739, PlatformService.stringToId("shoot_loop"));
        // The id leads back to the name, as the animation debug and cafe orders read it.
        assertEquals("idle", PlatformService.idToString(PlatformService.stringToId("idle")));
        assertEquals("shoot_loop", PlatformService.getAnimationName(1580165739));
    }
}
