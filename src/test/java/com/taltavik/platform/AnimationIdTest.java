/*
 * Pins PlatformService.computeStringHash to fixed values for two names. It also checks that
 * getCachedString maps those ids back to their names.
 */
package com.taltavik.platform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** PlatformService.computeStringHash: the ids that animation names are played and looked up by. */
public class AnimationIdTest {

    @Test
    public void idsAreFixedNonNegativeAndLeadBackToTheName() {
        // 31-multiplier hash seeded with 17, so ids stay the same from run to run.
        assertEquals(18927461, PlatformService.computeStringHash("idle"));
        // A hash that overflows to a negative number is turned positive.
        assertEquals(1580165739, PlatformService.computeStringHash("shoot_loop"));
        // The id leads back to the name, as the animation debug and cafe orders read it.
        assertEquals("idle", PlatformService.getCachedString(PlatformService.computeStringHash("idle")));
        // The literal id resolves because the line above has already computed the hash for
        // "shoot_loop".
        assertEquals("shoot_loop", PlatformService.getCachedString(1580165739));
    }
}
