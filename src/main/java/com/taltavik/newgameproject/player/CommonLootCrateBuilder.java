/*
 * Loads the free common crate's recharge end time, in milliseconds, from storage. It defaults to
 * 24 hours from now and writes the value back only while the player has no common crates.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Recharge time of the free common loot crate, kept like RareLootCrateBuilder's.
 */
public class CommonLootCrateBuilder {

    public static long rechargeDestTime;

    public static void reset() {
        rechargeDestTime = 0;
    }

    public static void load() {
        // Without a saved value the recharge ends 24 hours from now; "-1" leaves the current value.
        String destTimeStr = Storage.getString("commonlootCrateRechargeDestTime", PlatformService.getCurrentTimeMillis() + (long) (1000f * 60f * 60f * 24f) + "");
        // Without a saved value, the default is written back only when no crate is held. If the
        // player holds crates, the next load computes a fresh 24 hours again.
        if (!destTimeStr.equals("-1")) {
            rechargeDestTime = Long.parseLong(destTimeStr);
        }
        if (PlayerProfile.getCommonLootCrates() < 1) {
            Storage.putString("commonlootCrateRechargeDestTime", "" + rechargeDestTime);
        }
    }
}
