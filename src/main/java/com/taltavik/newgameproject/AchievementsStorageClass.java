/*
 * Keeps a melee kill counter and a daily play streak in key-value storage and reports progress
 * through the Game achievement calls. recordMeleeKill counts a kill only while the current view
 * has type 500, saves the new total as a string and then adds one to each of three achievements.
 * loadState reads the counter back, rebuilds the reward map and updates the streak, unlocking one
 * streak achievement. loadState must run before recordMeleeKill; otherwise the counter starts at 0
 * and the next kill overwrites the stored total with 1.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class AchievementsStorageClass {
    public static int meleeKillCount = 0;
    public static DictionaryKeyValue<Integer, Integer> countRewards;

    public static void recordMeleeKill() {
        // Kills made in any other view are neither counted, saved nor reported.
        if (GameManager.currentView.viewType != 500) return;
        meleeKillCount++;
        // The total is saved as a decimal string, which loadState turns back into an int with
        // Integer.parseInt.
        Storage.putString("ENEMIES_KILLED_WITH_MELEE" , ""+meleeKillCount);

        Game.incrementAchievement("CgkI24a4iNEJEAIQDw" , 1);
        Game.incrementAchievement("CgkI24a4iNEJEAIQEA",1);
        Game.incrementAchievement("CgkI24a4iNEJEAIQEQ",1);
    }

    public static void loadState() {
        // The default "0" makes a missing key start the counter at 0; a stored value that is not a
        // number makes parseInt throw.
        meleeKillCount = Integer.parseInt(Storage.getString("ENEMIES_KILLED_WITH_MELEE" , "0"));
        // Parsed but the value is not kept
        Integer.parseInt(Storage.getString("NO_OF_ENEMY_TAK_KILLED" , "0"));

        // A new map is made on each call, so earlier entries are dropped; every key here maps to
        // 5.
        AchievementsStorageClass.countRewards = new DictionaryKeyValue<>();
        AchievementsStorageClass.countRewards.put(4,5);
        AchievementsStorageClass.countRewards.put(3,5);
        AchievementsStorageClass.countRewards.put(12,5);
        AchievementsStorageClass.countRewards.put(5,5);
        AchievementsStorageClass.countRewards.put(1,5);
        AchievementsStorageClass.countRewards.put(7,5);
        AchievementsStorageClass.countRewards.put(10,5);
        AchievementsStorageClass.countRewards.put(4,5);
        AchievementsStorageClass.countRewards.put(312,5);

        // When no date is stored, the default is today, so the streak keeps its stored value.
        String lastDay = Storage.getString("LAST_GAME_PLAYED_DATE" , PlatformService.getTodayDate());
        if ( lastDay != null)
        {
            int RegularDays  = Integer.parseInt(Storage.getString("REGULAR_GAME_PLAYED_DAYS" , "0"));
            // The streak grows only when the last play was yesterday; today keeps it as it is,
            // and any other date sets it back to 0.
            if (PlatformService.isYesterday(lastDay))
                RegularDays++;
            else if (!lastDay.equals(PlatformService.getTodayDate()))
                RegularDays = 0;

            Storage.putString("REGULAR_GAME_PLAYED_DAYS" , "" + RegularDays);

            // Only the highest tier reached is unlocked on each call; for example, a streak of 7
            // fails the 15 and 10 checks and unlocks only the achievement for 5 or more days.
            if (RegularDays >= 15) {
                Game.unlockAchievement("CgkI24a4iNEJEAIQHw");
            } else if (RegularDays >= 10) {
                Game.unlockAchievement("CgkI24a4iNEJEAIQHg");
            } else if (RegularDays >= 5) {
                Game.unlockAchievement("CgkI24a4iNEJEAIQHQ");
            } else if (RegularDays >= 3) {
                Game.unlockAchievement("CgkI24a4iNEJEAIQHA");
            } else if (RegularDays >= 2) {
                Game.unlockAchievement("CgkI24a4iNEJEAIQGw");
            }
        }
    }
}
