/*
 * Keeps the millisecond time at which rare loot crates next recharge, loads it from Storage and
 * formats the time left for display.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class RareLootCrateBuilder {

    public static long rechargeDestTime;

    public static void reset() {
        rechargeDestTime = 0;
    }

    public static void init() {

    }

    public static long getRechargeDestTime() {
        return rechargeDestTime;
    }
    public static String getRemainingTime() {
        long rechargeDestTime = getRechargeDestTime();
        long delta = rechargeDestTime - PlatformService.getTimestamp();
        return Time.formatColonDuration(delta);
    }
    public static void load() {
        // A missing key defaults to now plus 86,400,000 ms (24 hours); a stored "-1" leaves
        // rechargeDestTime as it was.
        String destTimeStr = Storage.getString("rarelootCrateRechargeDestTime", PlatformService.getCurrentTimeMillis() + (long) (1000f * 60f * 60f * 24f) + "");
        if (!destTimeStr.equals("-1")) {
            rechargeDestTime = Long.parseLong(destTimeStr);
        }
        // Written back only while the player has no crates, which saves the default so the
        // countdown survives restarts.
        if (PlayerProfile.getRareLootCrates() < 1) {
            Storage.putString("rarelootCrateRechargeDestTime", "" + rechargeDestTime);
        }
    }
}
