/*
 * Holds static tallies for the running level plus balances kept in storage. reset clears only the
 * per-level counters; loadLevelScore reads coins and fruits from Storage and takes moves and time
 * from the current Level, and saveBalances writes the balances back. update advances the level
 * clock each step, and onLevelClear stops it, saves the balances and queues an analytics event.
 * Objective queries switch on the current Level's objective to pick which counter (bubbles,
 * animals or score) is compared with a target derived from the objective value.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Score and level tallies of the running level (score, coins, moves, bubbles, rescued animals,
 * served customers, the level clock) and the coin and fruit balances kept in storage; its currency
 * is the wallet's cash. The objective of the current level decides what counts as progress.
 */
public class ScoreManager {

    /**
     * Score of one kill and of one score orb, before the multiplier.
     */
    public static final int KILL_SCORE = 100;

    /**
     * In the shown code only addKillScore applies it; reset leaves it unchanged.
     */
    public static float scoreMultiplier = 1.0f;
    /**
     * Coins given per point of combo score.
     */
    public static float coinRate = 0.1f;

    /**
     * score is the running total that objectives and kills use; levelScore is a separate bonus
     * tally fed by addLevelScore.
     */
    public static int score;
    public static int levelScore;
    /**
     * addMultiplier raises multiplier and adds 1 to streak; resetCombo puts multiplier back to 1
     * and sets streak to a given value.
     */
    public static float multiplier = 1.0f;
    public static float streak;

    // Balances kept in storage. coins is the coin balance; earnedCoins the coins of this level.
    public static int coins;
    /**
     * Raised together with coins by addCoins, so after a level it tells how much of the balance
     * that level added.
     */
    public static int earnedCoins;
    public static int fruits;

    /**
     * addMoves(-1) lowers movesLeft and raises movesMade, so the two always move in step for spent
     * moves.
     */
    public static int movesLeft;
    public static int movesMade;

    public static int totalBubbles;
    public static int bubblesBlasted;
    /**
     * Count of bubbles still on the board, set from outside; getCompletionPercent measures against
     * totalBubbles with it.
     */
    public static int activeCount;

    public static int totalAnimals;
    public static int animalsRescued;
    public static int animalsCollected;

    public static int happyCustomers;

    /**
     * elapsedTime counts up while timerRunning; totalTime is the level's time limit, where 0 means
     * the level is not timed.
     */
    public static float elapsedTime;
    public static float totalTime;
    public static boolean timerRunning;
    public static boolean levelCleared;

    /**
     * Clears the tallies of the level; the balances stay.
     */
    public static void reset() {
        // coins, fruits, scoreMultiplier and coinRate keep their values across reset.
        score = 0;
        levelScore = 0;
        multiplier = 1.0f;
        streak = 0;
        earnedCoins = 0;
        movesLeft = 0;
        movesMade = 0;
        totalBubbles = 0;
        bubblesBlasted = 0;
        activeCount = 0;
        totalAnimals = 0;
        animalsRescued = 0;
        animalsCollected = 0;
        happyCustomers = 0;
        elapsedTime = 0;
        totalTime = 0;
        timerRunning = false;
        levelCleared = false;
    }

    /**
     * Reads the balances and the level's shots and time when a level loads.
     */
    public static void loadLevelScore() {
        // A missing key reads as 0; a stored string that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        coins = Integer.parseInt(Storage.getString("SCORE_COINS", "0"));
        fruits = Integer.parseInt(Storage.getString("SCORE_FRUITS", "0"));
        Level level = LevelInfo.getCurrentLevel();
        // With no current level, moves and time keep whatever reset or earlier calls left.
        if (level != null) {
            movesLeft = level.getNoOfTurns();
            totalTime = level.getLevelTime();
        }
    }

    public static void saveBalances() {
        // Balances are stored as decimal strings, the form loadLevelScore parses.
        Storage.putString("SCORE_COINS", "" + coins);
        Storage.putString("SCORE_FRUITS", "" + fruits);
    }

    /**
     * Runs every game step: the level clock advances while it runs.
     */
    public static void update() {
        if (timerRunning && !levelCleared) {
            // Advances by the fixed step times Game.timeScale, not by real frame time, so slow
            // motion slows the clock; e.g. a step of 1/60 at timeScale 0.5 adds 1/120 s.
            elapsedTime += Timer.STEP * Game.timeScale;
        }
    }

    public static void startLevelTimer() {
        // totalTime is not touched, so seconds added by addTime before the start still count.
        elapsedTime = 0;
        timerRunning = true;
    }

    public static void addTime(float seconds) {
        totalTime += seconds;
    }

    public static boolean isTimedMode() {
        // Any positive limit, including one built only from addTime, makes the level timed.
        return totalTime > 0;
    }

    public static float getElapsedTime() {
        return elapsedTime;
    }

    public static float getTotalTime() {
        return totalTime;
    }

    /**
     * Whole seconds left on the level clock; negative once it ran out.
     */
    public static int getRemainingTime() {
        // Rounds up so the last part-second still shows as 1: total 60 and elapsed 59.2 give 1,
        // and elapsed 61.5 gives ceil(-1.5) = -1.
        return (int) Math.ceil(totalTime - elapsedTime);
    }

    public static void markLevelCleared() {
        levelCleared = true;
        // Both flags stop update from advancing elapsedTime, so the time left freezes at the
        // moment of clearing.
        timerRunning = false;
    }

    /**
     * The level is cleared: the coins go to storage and the result is logged.
     */
    public static void onLevelClear() {
        markLevelCleared();
        // Only coins and fruits are written to storage; the score goes only into the analytics
        // event.
        saveBalances();
        DictionaryKeyValue data = new DictionaryKeyValue();
        data.put("score", "" + score);
        data.put("coins", "" + earnedCoins);
        AnalyticsManager.queueEvent("levelScore", data, false);
    }

    public static void addScore(int value) {
        score += value;
    }

    /**
     * Score orbs at the level end add to the score and to the level bonus.
     */
    public static void addLevelScore(int value) {
        levelScore += value;
    }

    public static void adjustScore(int value) {
        score += value;
        // Unlike addScore, this path clamps at 0, so a penalty larger than the score leaves 0.
        if (score < 0) score = 0;
    }

    public static void addKillScore(Entity enemy, Entity killer) {
        // Truncated to int; e.g. scoreMultiplier 1.5 gives 150 per kill and 1.25 gives 125.
        score += (int) (KILL_SCORE * scoreMultiplier);
    }

    public static int getScore() {
        return score;
    }

    public static int getTargetScore() {
        Level level = LevelInfo.getCurrentLevel();
        // The objective value is truncated to an int; with no current level the target is 0.
        return level == null ? 0 : (int) level.getObjectiveValue();
    }

    /**
     * Adds to the player's XP. Each rank whose XP (PlayerRankInfo) is reached is taken and waits in
     * rankRewardsPending, which opens the rank-up screen in the menu.
     */
    public static void addXp(int value) {
        PlayerProfile.xp += value;
        // One call can take several ranks: at rank 2, if xp passes the thresholds of ranks 3 and
        // 4, the loop runs twice and appends "3," then "4,". It stops at getRankCount, so rank
        // indexes passed to getRankXp never exceed the rank count.
        while (PlayerProfile.currentRank < PlayerRankInfo.getRankCount() && PlayerProfile.xp >= PlayerRankInfo.getRankXp(PlayerProfile.currentRank + 1)) {
            PlayerProfile.currentRank++;
            // Each pass reads the string under rankRewardsPending from Storage and adds the new
            // rank and a comma to it.
            PlayerProfile.setRankRewardsPending(Storage.getString("rankRewardsPending", "") + PlayerProfile.currentRank + ",");
        }
        // Saved once after all rank steps, even when no rank was gained.
        PlayerProfile.save();
    }

    public static void addMultiplier(float value) {
        multiplier += value;
        streak++;
    }

    public static float getMultiplier() {
        return multiplier;
    }

    public static float getStreak() {
        return streak;
    }

    public static void resetCombo(int value) {
        multiplier = 1.0f;
        // streak is set to the given value rather than cleared, so a caller can restart a combo at
        // a count other than 0.
        streak = value;
    }

    public static void addCoins(int value) {
        // Only changes memory; the balance reaches storage with the next saveBalances, e.g. from
        // onLevelClear.
        coins += value;
        earnedCoins += value;
    }

    public static int getCoins() {
        return coins;
    }

    public static void setCoins(int value) {
        // Unlike addCoins, this saves at once and leaves earnedCoins alone.
        coins = value;
        saveBalances();
    }

    public static int getEarnedCoins() {
        return earnedCoins;
    }

    public static void setEarnedCoins(int value) {
        earnedCoins = value;
    }

    public static int getTotalCollected() {
        return earnedCoins + animalsCollected;
    }

    public static int getCurrency() {
        // The wallet balance is truncated to an int; setCurrency below writes it to storage under
        // "RC" right away.
        return (int) PlayerWallet.rcBalance;
    }

    public static void setCurrency(int value) {
        PlayerWallet.rcBalance = value;
        Storage.putString("RC", "" + PlayerWallet.rcBalance);
    }

    public static void onCurrencySpent(int amount) {
    }

    public static int getFruits() {
        return fruits;
    }

    public static void setFruits(int value) {
        fruits = value;
        saveBalances();
    }

    public static void addMoves(int value) {
        movesLeft += value;
        // Only spent moves count as made: addMoves(-2) takes 2 from movesLeft and adds 2 to
        // movesMade, while addMoves(3) leaves movesMade alone.
        if (value < 0) movesMade -= value;
    }

    public static int getMovesLeft() {
        return movesLeft;
    }

    public static int getMovesMade() {
        return movesMade;
    }

    public static void addBlastedBubble() {
        bubblesBlasted++;
    }

    public static void setTotalBubbles(int value) {
        totalBubbles = value;
    }

    public static int getTotalBubbles() {
        return totalBubbles;
    }

    public static int getBubblesBlasted() {
        return bubblesBlasted;
    }

    public static void setActiveCount(int value) {
        activeCount = value;
    }

    /**
     * Share of the board cleared, 0 to 100.
     */
    public static float getCompletionPercent() {
        // An empty board counts as fully cleared, which also avoids dividing by zero.
        if (totalBubbles <= 0) return 100.0f;
        // e.g. 80 bubbles with 20 still active give 75.
        return 100.0f * (totalBubbles - activeCount) / totalBubbles;
    }

    public static void setTotalRescueAnimals(int value) {
        totalAnimals = value;
    }

    public static int getTotalAnimals() {
        return totalAnimals;
    }

    public static void addRescuedAnimal(int value) {
        animalsRescued += value;
    }

    public static int getAnimalsRescued() {
        return animalsRescued;
    }

    public static void addAnimalsCollected(int value) {
        animalsCollected += value;
    }

    public static void setCustomerCount(int value) {
    }

    public static void addHappyCustomer() {
        happyCustomers++;
    }

    public static int getHappyCustomers() {
        return happyCustomers;
    }

    /**
     * The count the objective asks for and the count reached so far.
     */
    public static int getObjectiveTarget() {
        Level level = LevelInfo.getCurrentLevel();
        if (level == null) return 0;
        switch (level.getObjective()) {
            case bubblesToBlast:
                // For these objectives the objective value is a percentage of the board's count:
                // 80 bubbles at 60 give a target of 48, truncated.
                return (int) (totalBubbles * level.getObjectiveValue() / 100f);
            case rescueAnimals:
                return (int) (totalAnimals * level.getObjectiveValue() / 100f);
            default:
                // Other objectives use the raw value as a score target, which getObjectiveReached
                // compares with score.
                return (int) level.getObjectiveValue();
        }
    }

    public static int getObjectiveReached() {
        Level level = LevelInfo.getCurrentLevel();
        if (level == null) return 0;
        switch (level.getObjective()) {
            case bubblesToBlast:
                return bubblesBlasted;
            case rescueAnimals:
                return animalsRescued;
            default:
                return score;
        }
    }

    public static int getRemainingTargets() {
        // Never negative, even once the target has been passed.
        return Math.max(0, getObjectiveTarget() - getObjectiveReached());
    }

    public static int getProgressPercent() {
        int target = getObjectiveTarget();
        if (target <= 0) return 100;
        // Integer division truncates and is not capped: 60 reached against a target of 48 gives
        // 125.
        return getObjectiveReached() * 100 / target;
    }

    public static void logCoinEvent(String source, int amount, String levelName) {
        logCurrencyEvent("coinsEarned", source, amount, levelName);
    }

    public static void logCoinSpend(String item, int amount, String levelName) {
        logCurrencyEvent("coinsSpent", item, amount, levelName);
    }

    public static void logFruitSpend(String item, int amount, int levelId) {
        // The numeric level id is logged as a string, in the same slot that the other two calls
        // fill with a level name.
        logCurrencyEvent("fruitsSpent", item, amount, "" + levelId);
    }

    public static void logCurrencyEvent(String event, String source, int amount, String level) {
        DictionaryKeyValue data = new DictionaryKeyValue();
        data.put("source", source);
        data.put("amount", "" + amount);
        data.put("level", level);
        // Every value is sent as a string under the same three keys, so the three currency events
        // share one layout.
        AnalyticsManager.queueEvent(event, data, false);
    }

    /**
     * Debug read-out of the tallies.
     */
    public static void draw(PolygonSpriteBatch batch) {
        if (Game.debugFont == null) return;
        // Nothing is drawn unless a debug font exists; the time shown is getRemainingTime, which
        // goes negative after time runs out.
        Game.debugFont.drawString("score " + score + "  coins " + coins + "  moves " + movesLeft + "  time " + getRemainingTime(), batch, 10, 40);
    }
}
