/*
 * Keeps a login streak in two stored strings: the date of the last collection and the next
 * zero-based day. getDayIndex reads them against today and sets rewardPending, and collectDay
 * writes them.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * The seven-day login reward cycle. The day to collect moves on by one for each day collected in
 * a row; a missed day starts the cycle again. rewardPending is set while today's reward waits.
 */
public class DailyRewards {
    public static final int DAYS = 7;
    public static boolean rewardPending;

    /**
     * Zero-based day of the cycle that is collected next.
     */
    public static int getDayIndex() {
        String last = Storage.getString("DAILY_REWARD_DATE", null);
        int index = Integer.parseInt(Storage.getString("DAILY_REWARD_DAY", "0"));
        String today = PlatformService.getTodayDate();
        if (last == null) {
            rewardPending = true;
            return 0;
        }
        if (last.equals(today)) {
            rewardPending = false;
            return index;
        }
        rewardPending = true;
        // Collected before yesterday: the streak is broken and the cycle restarts at day 0, though
        // the stored index stays until the next collection.
        if (!PlatformService.isYesterday(last)) {
            return 0;
        }
        return index;
    }

    /**
     * Marks the one-based day collected today; the next day of the cycle is collected tomorrow.
     */
    public static void collectDay(int day) {
        // Stores the one-based day modulo 7, which is the next zero-based index: collecting day 3
        // stores 3, and day 7 stores 0.
        Storage.putString("DAILY_REWARD_DAY", "" + (day % DAYS));
        Storage.putString("DAILY_REWARD_DATE", PlatformService.getTodayDate());
        rewardPending = false;
    }
}
