/*
 * Tracks a five-minute stamina recharge window: the destination time in milliseconds, whether a
 * recharge is running, and its saved copy under storageKey, where "-1" means none. load restores
 * it at startup. startRecharge opens a new window while stamina is below maximum, and stopRecharge
 * either chains another window or records that none is running.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class StaminaRecharger {
    public static long rechargeDestTime;

    public static boolean recharging;
    public static String storageKey = "staminaRechargeDestTime";

    public static void reset() {
        rechargeDestTime = 0;
        recharging = false;
        storageKey = "staminaRechargeDestTime";
    }

    public static void init() {

    }

    public static long getRechargeDestTime() {
        return rechargeDestTime;
    }

    public static String getRemainingTime() {
        long rechargeDestTime = getRechargeDestTime();
        long delta = rechargeDestTime - PlatformService.getTimestamp();
        // Converted to whole seconds before formatting as minutes and seconds.
        int data = (int) Time.toSeconds(delta);
        return Time.formatMinutesSeconds(data);
    }

    public static boolean isRecharging() {
        return recharging;
    }

    public static void load() {
        // A missing key defaults to a recharge ending 300,000 ms (five minutes) from now.
        String destTimeStr = Storage.getString(storageKey, (PlatformService.getCurrentTimeMillis() + 300000L) + "");
        if (destTimeStr.equals("-1")) {
            recharging = false;
        } else {
            recharging = true;
            rechargeDestTime = Long.parseLong(destTimeStr);
        }
        // Below maximum stamina, recharging is forced on and the current destination is saved,
        // even when the stored value was "-1".
        if (PlayerProfile.stamina < PlayerProfile.maxStamina) {
            Storage.putString(storageKey, "" + rechargeDestTime);
            recharging = true;
        }
    }

    /**
     * Stopping clears the recharge only at full stamina; otherwise it restarts the five-minute
     * window from now.
     */
    public static void stopRecharge() {
        if (PlayerProfile.stamina < PlayerProfile.maxStamina) {
            startRecharge();
        } else {
            Storage.putString(storageKey, "-1");
            recharging = false;
        }
    }

    public static void startRecharge() {
        if (PlayerProfile.stamina < PlayerProfile.maxStamina) {
            rechargeDestTime = PlatformService.getCurrentTimeMillis() + 300000L;
            Storage.putString(storageKey, "" + rechargeDestTime);
            recharging = true;
        }
    }
}
