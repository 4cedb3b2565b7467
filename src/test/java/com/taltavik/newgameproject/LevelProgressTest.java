/*
 * Checks how LevelInfo tracks level progress, working on a list of four Level objects that each
 * test builds. The setup swaps that list into the static LevelInfo fields, and teardown puts the
 * old values back so no later test sees it. Every step runs through the inherited running.run, so
 * LevelInfo and Storage are only touched inside it. The checks read both LevelInfo's answers and
 * the raw strings it writes to Storage.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Level progress in LevelInfo: unlocking the next level and the stars kept per level. */
public class LevelProgressTest extends HeadlessDesktopGame.Started {
    /**
     * The game's own level list and current level, kept here so restoreLevels can put them back
     * after each test.
     */
    private ArrayList<Level> savedLevels;
    private Level savedCurrent;

    @Before
    public void useFourLevels() throws Exception {
        running.run(() -> {
            savedLevels = LevelInfo.levels;
            savedCurrent = LevelInfo.currentLevel;
            LevelInfo.levels = new ArrayList<>();
            // Four levels at indices 0 to 3, enough to show one level unlocked and the next one
            // still locked.
            for (int i = 0; i < 4; i++) {
                LevelInfo.levels.add(new Level(i));
            }
            // Fresh preferences: only the first level is open.
            LevelInfo.loadLastUnlocked();
        });
    }

    @After
    public void restoreLevels() throws Exception {
        running.run(() -> {
            LevelInfo.levels = savedLevels;
            LevelInfo.currentLevel = savedCurrent;
        });
    }

    @Test
    public void clearingALevelUnlocksTheNextAndProgressNeverGoesBack() throws Exception {
        running.run(() -> {
            // The last-unlocked count starts at one, so only index 0 is open, and it is already
            // written to Storage as a string.
            assertEquals(1, LevelInfo.getLastUnlockedLevel());
            assertEquals("1", Storage.getString("lastLevelUnlocked_NEW", null));

            LevelInfo.currentLevel = LevelInfo.levels.get(0);
            LevelInfo.unlockNextLevel();
            LevelInfo.currentLevel = LevelInfo.levels.get(1);
            LevelInfo.unlockNextLevel();
            // Clearing indices 0 and 1 moves the count from 1 to 3, opening index 2. Index 3 stays
            // shut because nothing has cleared index 2.
            assertTrue(LevelInfo.levels.get(2).isUnlocked());
            assertFalse(LevelInfo.levels.get(3).isUnlocked());
            assertEquals(3, LevelInfo.getLastUnlockedLevel());

            // Replaying the first level keeps the progress made.
            LevelInfo.currentLevel = LevelInfo.levels.get(0);
            // Clearing index 0 again would point at level 2, which is below the stored 3. The
            // count keeps the higher value.
            LevelInfo.unlockNextLevel();
            assertEquals(3, LevelInfo.getLastUnlockedLevel());
            assertEquals("3", Storage.getString("lastLevelUnlocked_NEW", null));
            // loadLevels opens every level below the stored one.
            assertFalse(LevelInfo.isLevelLocked(2));
            // isLevelLocked takes the zero-based index, so with a count of 3 only index 3 and
            // above stay locked.
            assertTrue(LevelInfo.isLevelLocked(3));
        });
    }

    @Test
    public void starsKeepTheBestResultAndTheLastOne() throws Exception {
        running.run(() -> {
            LevelInfo.currentLevel = LevelInfo.levels.get(0);
            // Both results go to level index 0, whose keys end in 1. The best-stars key keeps 3
            // after the lower 1 arrives, while the current key takes each new value.
            LevelInfo.saveStars(3);
            LevelInfo.saveStars(1);
            assertEquals("3", Storage.getString("LevelStarInfo_Level1", null));
            assertEquals("1", Storage.getString("LevelStarInfo_LevelCurrent1", null));
        });
    }
}
