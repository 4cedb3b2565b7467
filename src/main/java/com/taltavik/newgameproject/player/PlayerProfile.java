/*
 * Keeps the player's profile in static fields and mirrors it to key-value Storage as strings.
 * loadProfile reads the stored values back at startup. Most setters and add/consume methods write
 * their own key at once, save rewrites a subset in one pass, and clearStatics returns the fields
 * to their initial values. Rewards from ads, social links and rank-ups are routed by id or name
 * through onRewardEarned and giveReward into stamina, energy drinks, currency, gadgets and lives.
 * Rank progress is a 1-based currentRank plus xp, with grants driven by the PlayerRankInfo tables.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.GameMode;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.InGameRankCalculater;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class PlayerProfile {

    /**
     * Current stamina. addStamina caps it at maxStamina, but nothing here stops it going below
     * zero when a negative amount is added.
     */
    public static int stamina = 1;
    public static int maxStamina = 10;
    public static float sfxMultiplier = 1;
    public static float musicMultiplier = 1;
    /**
     * Each energy drink can be spent in useEnergyDrinkOrShop to refill stamina to the maximum.
     */
    public static int energyDrinks = 0;
    public static String selectedPlayer = "P1";
    public static boolean fullscreenMode = false;
    /**
     * Parsed from the stored string in loadProfile. The stored default is 3 (see
     * getControllerPreference), while clearStatics resets it to 0.
     */
    public static int controllerPreference = 0;
    public static boolean vibrationEnabled = true;
    /**
     * Counted in memory only; nothing in this class writes it to Storage.
     */
    public static int gamesPlayed = 0;

    public static boolean prologuePlayed = false;
    /**
     * Loaded from Storage in loadProfile under one key per game mode; this class does not write
     * them back.
     */
    public static int bestWave = 0;
    public static int bestWaveMercenary = 0;
    public static int bestWaveTimeTrial = 0;
    public static int bestWaveBossRush = 0;


    /**
     * Stored per tier under its own key. The getters report 0 while Game.lootCratesDisabled is
     * set, but the fields keep the real counts.
     */
    public static int rareLootCrates = 0;
    public static int commonLootCrates = 0;
    public static int legendaryLootCrates = 0;

    public static int totalGadgetsPurchased = 0;
    /**
     * Read back in loadProfile so a crate screen can tell whether the player has opened it before.
     */
    public static boolean hasVisitedCrate = false;
    public static boolean hasVisitedRareCrate = false;

    /**
     * Lives for the current run, held in memory only: loadProfile restarts them at 3, initLives
     * picks them from the game mode, and setLives/addLives do not persist them.
     */
    public static int lives = 0;

    /**
     * Must run before the other getters are relied on. Every value is parsed from its stored
     * string, so a stored value that is not a valid number makes Integer.parseInt or
     * Float.parseFloat throw and loading stops there. Missing keys fall back to the defaults in
     * the calls; on a fresh install that gives, for example, 3 stamina and 1 energy drink.
     */
    public static void loadProfile() {
        // The rank calculator is initialised before currentRank and xp are read further down.
        InGameRankCalculater.init();
        commonLootCrates = Integer.parseInt(Storage.getString("commonLootCrate", "0"));
        rareLootCrates = Integer.parseInt(Storage.getString("rareLootCrate", "0"));
        legendaryLootCrates = Integer.parseInt(Storage.getString("legendaryLootCrate", "0"));
        hasVisitedCrate = Boolean.parseBoolean(Storage.getString("hasPlayerVistedCrate", "false"));
        hasVisitedRareCrate= Boolean.parseBoolean(Storage.getString("hasPlayerVistedCrateRare", "false"));
        // Gives one free common crate per storage. The flag is written before the crate is added,
        // so every later load reads "true" and skips the gift.
        if (!Boolean.parseBoolean(Storage.getString("freeCommonCrate", "false"))) {
            Storage.putString("freeCommonCrate", "true");
            addCommonLootCrates(1);
        }

        totalGadgetsPurchased = Integer.parseInt(Storage.getString("total_gadgets_purchased", "0"));

        controllerPreference = Integer.parseInt(getControllerPreference());
        prologuePlayed = Storage.getString("prologuePlayed", "false").equals("true");
        prologuePlayed = true;
        bestWave = Integer.parseInt(Storage.getString("BestWave", "0"));
        bestWaveMercenary = Integer.parseInt(Storage.getString("BestWave_Mercenary", "0"));
        bestWaveTimeTrial = Integer.parseInt(Storage.getString("BestWave_TimeTrial", "0"));
        bestWaveBossRush = Integer.parseInt(Storage.getString("BestWaveBossRush", "0"));


        stamina = Integer.parseInt(Storage.getString("storageStamina", "3"));
        energyDrinks = Integer.parseInt(Storage.getString("storageEnergyDrink", "1"));

        // Rank defaults to 1 and xp to 0 when nothing is stored. Ranks are 1-based, matching the
        // PlayerRankInfo lookups.
        currentRank = Integer.parseInt(Storage.getString("currentRank", "1"));
        xp = Float.parseFloat(Storage.getString("xp", "0"));

        lives = 3;

        sfxMultiplier = Float.parseFloat(Storage.getString("storageSFXMultiplier", "1"));
        musicMultiplier = Float.parseFloat(Storage.getString("storageMusicMultiplier", "1"));

        // On desktop both volume multipliers are zeroed for the session whatever was stored; the
        // stored multipliers themselves are not overwritten here.
        if (PlatformService.isDesktop()) {
            sfxMultiplier = 0;
            musicMultiplier = 0;
        }

        Boolean.parseBoolean(Storage.getString("storageDiagonalShooting", "false"));
        vibrationEnabled = Boolean.parseBoolean(Storage.getString("storageVibration", "true"));

        fullscreenMode = false;
        if (fullscreenMode) {
            PlatformService.onPause();
            setupCursor();
        } else
            PlatformService.onResume();

        if (getLives() <= 0) {
            initLives();
        }

        setSelectedPlayer(PlayerProfile.selectedPlayer);

        if (!prologuePlayed)
            resetProfile();

    }

    /**
     * Resizes the viewport and then loads the cursor image, in that order.
     */
    public static void setupCursor() {
        GameManager.onViewportChanged(100, 100);    //for cursor
        GameManager.loadScreen("cursor.png");
    }

    public static boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * Stores "true" or "false", the form loadProfile parses back with Boolean.parseBoolean.
     */
    public static void setVibrationEnabled(boolean vibrationEnabled) {
        PlayerProfile.vibrationEnabled = vibrationEnabled;
        Storage.putString("storageVibration", "" + PlayerProfile.vibrationEnabled);
    }

    /**
     * No lower bound is applied: a negative amount removes crates. The new count is written to
     * Storage at once.
     */
    public static void addCommonLootCrates(int amount) {
        commonLootCrates += amount;
        saveCommonLootCrates();
    }

    public static int getStamina() {
        return stamina;
    }

    public static int getMaxStamina() {
        return maxStamina;
    }

    /**
     * Adds, caps, then saves. Example: stamina 8 plus 5 gives 13, which is capped to 10 before
     * "10" is stored.
     */
    public static void addStamina(int amount) {
        stamina += amount;
        if (stamina > maxStamina) stamina = maxStamina;
        Storage.putString("storageStamina", "" + stamina);
    }

    public static boolean hasStamina(int amount) {
        return stamina >= amount;
    }

    public static void onLivesChanged(int newVal) {

    }

    /**
     * Adding maxStamina to any non-negative stamina reaches the cap, so the result is maxStamina.
     * The running recharge is then stopped.
     */
    public static void refillStamina() {
        addStamina(maxStamina);
        StaminaRecharger.stopRecharge();
    }

    public static float getSfxMultiplier() {
        return sfxMultiplier;
    }

    /**
     * The value is clamped to 0..1 for the field. At 0 every playing sound is stopped. Storage
     * gets both an on/off flag under "storageSFX" and the multiplier.
     */
    public static void setSfxMultiplier(float sfxMultiplier) {
        PlayerProfile.sfxMultiplier = Utility.clampValue(0, 1, sfxMultiplier);
        if (PlayerProfile.sfxMultiplier == 0) SoundManager.stopAllSounds();
        Storage.putString("storageSFX", "" + (sfxMultiplier > 0));
        Storage.putString("storageSFXMultiplier", "" + sfxMultiplier);
    }

    public static float getMusicMultiplier() {
        return musicMultiplier;
    }

    /**
     * After clamping to 0..1, a positive value resumes the current track and applies the volume,
     * and 0 pauses it. The flag and the multiplier are stored as with sound effects.
     */
    public static void setMusicMultiplier(float musicMultiplier) {
        PlayerProfile.musicMultiplier = Utility.clampValue(0, 1, musicMultiplier);
        if (PlayerProfile.musicMultiplier > 0) {
            MusicManager.playCurrent();
            MusicManager.applyVolume();
        } else
            MusicManager.pauseCurrent();

        Storage.putString("storageMusic", "" + (PlayerProfile.musicMultiplier > 0));
        Storage.putString("storageMusicMultiplier", "" + musicMultiplier);
    }

    public static int getEnergyDrinks() {
        return energyDrinks;
    }

    public static void addEnergyDrinks(int amount) {
        energyDrinks += amount;
        Storage.putString("storageEnergyDrink", "" + energyDrinks);
    }

    /**
     * Spends one energy drink to refill stamina when the player has one; otherwise starts a store
     * purchase of an energy drink.
     */
    public static void useEnergyDrinkOrShop(GUIButtonAbstract button) {
        if (getEnergyDrinks() > 0) {
            addEnergyDrinks(-1);
            refillStamina();
            GameView currentView = GameManager.currentView;
            // gameplay view with the pause screen open
            if (currentView != null && currentView.viewType == 500) {
                // Screen 401 in the gameplay view is the pause screen, which is closed and
                // restarted after the refill.
                if (ViewGameplay.currentScreen.screenId == 401)
                    ScreenPause.finishPauseRestart();
            }
        } else {
            // The purchase gets the button id as a string, or null when no button was given.
            if (button == null) ShopManagerV2.purchaseItem(StoreConstants.Gadgets.energyDrinkKey, null);
            else ShopManagerV2.purchaseItem(StoreConstants.Gadgets.energyDrinkKey,"" + button.id);
        }
    }

    /**
     * Checks run in order and the first match wins. The exact, case-insensitive social-link ids
     * come first, then substring checks for premium currency and stamina, and last any item known
     * to InformationCenter. An id matching none is ignored.
     */
    public static void onRewardEarned(String rewardId) {
        // Each social-link reward adds premium currency (slot 0) and stores "done" under the same
        // key.
        if (rewardId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.facebookLikeKey)) {
            PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.likeRewardAmount, 0);
            Storage.putString(StoreConstants.FreePremiumCurrency.facebookLikeKey, "done");
        } else if (rewardId.equalsIgnoreCase("guntry")) {
            ViewGunTry.openGunTry();
        } else if (rewardId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.twitterLikeKey)) {
            PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.likeRewardAmount, 0);
            Storage.putString(StoreConstants.FreePremiumCurrency.twitterLikeKey, "done");
        } else if (rewardId.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.youtubeLikeKey)) {
            PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.likeRewardAmount, 0);
            Storage.putString(StoreConstants.FreePremiumCurrency.youtubeLikeKey, "done");
        } else if (rewardId.contains(StoreConstants.RewardsOnAdReturn.premiumCurrencyKey)) {
            PlayerWallet.addCurrency(StoreConstants.RewardsOnAdReturn.premiumRewardCount, 0);
            PlatformService.showMessage("Thank You", "You received " + GameFont.currencySymbol + " " + StoreConstants.RewardsOnAdReturn.premiumRewardCount);
        } else if (rewardId.contains(StoreConstants.RewardsOnAdReturn.staminaKey)) {
            addStamina(StoreConstants.RewardsOnAdReturn.staminaRewardCount);
            PlatformService.showMessage("Thank You", "You received # # #");
        } else if (InformationCenter.containsItem(rewardId)) {
            InformationCenter.equipItem(rewardId);
            if (rewardId.contains("Gold")) {
                PlatformService.showMessage("Thank You", "You received " + GameFont.currencySymbol + " " + StoreConstants.RewardsOnAdReturn.premiumRewardCount);
            } else if (rewardId.contains("Cash")) {
                PlatformService.showMessage("Thank You", "You received  " + InformationCenter.getStatValue(0, rewardId));
            }
        }
    }

    public static boolean isMusicEnabled() {
        return musicMultiplier != 0;
    }

    /**
     * Maps on/off to full volume (1) or silence (0) through setMusicMultiplier, so playback and
     * storage follow the same path.
     */
    public static void setMusicEnabled(boolean musicEnabled) {
        setMusicMultiplier(musicEnabled ? 1 : 0);
    }

    public static boolean isSfxEnabled() {
        return sfxMultiplier != 0;
    }

    public static String getSelectedPlayer() {
        return selectedPlayer;
    }


    public static void setSelectedPlayer(String selectedPlayer) {
        PlayerProfile.selectedPlayer = selectedPlayer;
    }

    /**
     * Double cash is applied by equipping the "doubleCash" item in InformationCenter.
     */
    public static void applyDoubleCash() {
        InformationCenter.equipItem("doubleCash");
    }

    /** Set when an item can be upgraded; the game over screen then reacts to its upgrade box. */
    public static boolean upgradeAvailable = false;

    /**
     * Writes the settings and counters that loadProfile reads back.
     */
    public static void save() {
        // Volume, vibration and fullscreen are not written here; their setters store them when
        // they change.
        saveControllerPreference();
        saveCommonLootCrates();
        saveRareLootCrates();
        saveLegendaryLootCrates();
        Storage.putString("storageStamina", "" + stamina);
        Storage.putString("storageEnergyDrink", "" + energyDrinks);
        Storage.putString("currentRank", "" + currentRank);
        Storage.putString("xp", "" + xp);
    }

    /**
     * Puts the statics back to their starting values; loadProfile fills them again.
     */
    public static void clearStatics() {
        // The values match the field initializers. Call loadProfile afterwards to fill the fields
        // from Storage again.
        stamina = 1;
        maxStamina = 10;
        sfxMultiplier = 1;
        musicMultiplier = 1;
        energyDrinks = 0;
        selectedPlayer = "P1";
        fullscreenMode = false;
        controllerPreference = 0;
        vibrationEnabled = true;
        gamesPlayed = 0;
        prologuePlayed = false;
        bestWave = 0;
        bestWaveMercenary = 0;
        bestWaveTimeTrial = 0;
        bestWaveBossRush = 0;
        rareLootCrates = 0;
        commonLootCrates = 0;
        legendaryLootCrates = 0;
        totalGadgetsPurchased = 0;
        hasVisitedCrate = false;
        hasVisitedRareCrate = false;
        lives = 0;
        currentRank = 1;
        xp = 0;
        rankRewardsPending = "";
        upgradeAvailable = false;
    }

    public static void saveControllerPreference() {
        Storage.putString("controllerPreference", "" + controllerPreference);
    }

    /**
     * Returns the raw stored string, "3" when nothing is stored. loadProfile parses it with
     * Integer.parseInt.
     */
    public static String getControllerPreference() {
        return Storage.getString("controllerPreference", "3");
    }

    /**
     * Fullscreen on calls PlatformService.onPause and off calls onResume. The choice is then
     * stored as "true" or "false".
     */
    public static void setFullscreenMode(boolean fullscreen) {
        fullscreenMode = fullscreen;
        if (fullscreen) {
            PlatformService.onPause();
        } else
            PlatformService.onResume();
        Storage.putString("storageFullscreenMode", "" + fullscreenMode);
    }

    public static void saveCommonLootCrates() {
        Storage.putString("commonLootCrate", "" + commonLootCrates);
    }

    /**
     * Subtracts without checking, so callers must first compare count with the available crates or
     * the stored count goes negative.
     */
    public static void consumeCommonLootCrate(int count) {
        commonLootCrates -= count;
        saveCommonLootCrates();
    }

    public static void resetGamesPlayed() {
        gamesPlayed = 0;
    }

    public static void incrementGamesPlayed() {
        gamesPlayed++;
    }

    /**
     * A missing mode, mode id 1001, or a mode flagged useDefaultLives gives 3 lives. Any other
     * mode supplies its own count.
     */
    public static void initLives() {
        GameMode mode = LevelInfo.currentGameMode;
        if(mode==null || mode.modeId == 1001 || mode.useDefaultLives) lives = 3;
        else lives = mode.lives;
    }

    public static int getLives() {
        return lives;
    }

    public static void setLives(int lives) {
        PlayerProfile.lives = lives;
    }

    public static void addLives(int amount) {
        lives +=amount;
    }








    public static void addRareLootCrates(int amount) {
        rareLootCrates += amount;
        saveRareLootCrates();
    }

    /**
     * Reports 0 while loot crates are disabled, even though the stored count is kept.
     */
    public static int getRareLootCrates() {
        if (Game.lootCratesDisabled)
            return 0;
        return rareLootCrates;
    }

    public static void consumeRareLootCrate(int count) {
        rareLootCrates -= count;
        saveRareLootCrates();
    }


    public static void saveRareLootCrates() {
        Storage.putString("rareLootCrate", "" + rareLootCrates);
    }

    public static void addLegendaryLootCrates(int amount) {
        legendaryLootCrates += amount;
        saveLegendaryLootCrates();
    }

    public static int getLegendaryLootCrates() {
        if (Game.lootCratesDisabled)
            return 0;
        return legendaryLootCrates;
    }

    public static void consumeLegendaryLootCrate(int count) {
        legendaryLootCrates -= count;
        saveLegendaryLootCrates();
    }


    public static void saveLegendaryLootCrates() {
        Storage.putString("legendaryLootCrate", "" + legendaryLootCrates);
    }



    public static int getCommonLootCrates() {
        if (Game.lootCratesDisabled)
            return 0;
        return commonLootCrates;
    }







    /**
     * Clears wallet balances and restarts progress at rank 1 with 0 xp and 3 lives. The pending
     * rank rewards are cleared in Storage at once; xp and rank are written only by the next save.
     */
    public static void resetProfile() {
        PlayerWallet.clearBalances();
        xp = 0;
        currentRank = 1;
        setRankRewardsPending("");
        lives = 3;
    }




    public static void setSfxEnabled(boolean sfxEnabled) {
        setSfxMultiplier(sfxEnabled ? 1 : 0);
    }








    /**
     * Rank number starting at 1; PlayerRankInfo reads rank n from index n - 1.
     */
    public static int currentRank = 1;
    public static float xp = 0;
    /**
     * Comma-separated list of rank numbers whose rewards are still owed, mirrored to Storage under
     * "rankRewardsPending" by setRankRewardsPending.
     */
    public static String rankRewardsPending = "";

    /**
     * Grants only while the player is at rank 1, passing "1" as the list of ranks to reward.
     */
    public static void grantCurrentRank() {
        if(currentRank==1)
            grantRankRewards(currentRank+"");
    }

    /**
     * Takes a comma-separated list of rank numbers. For each rank it hands every reward name/count
     * pair to giveReward and every unlock to ignoreReward. An empty or null list returns before
     * anything is granted, and otherwise the pending list is cleared when all ranks are done.
     */
    public static void grantRankRewards(String rewardedRanksString) {
        if (rewardedRanksString == null || rewardedRanksString.equals("")) return;
        String[] rewardedRanksArray = Utility.splitBy(rewardedRanksString, ",");
        for (int i = 0; i < rewardedRanksArray.length; i++) {
            int rank = Integer.parseInt(rewardedRanksArray[i]);
            DictionaryKeyValue<String, String> rewards = PlayerRankInfo.getRankRewards(rank);
            Iterator<String> iterator = rewards.iterator2();
            while (iterator.moveNext()) {
                String key = iterator.getCurrent();
                giveReward(key, rewards.get(key));
            }
            String[] unlocks = PlayerRankInfo.getRankUnlocks(rank);
            for (int j = 0; j < unlocks.length; j++) ignoreReward(unlocks[j]);
        }
        setRankRewardsPending("");
    }

    /**
     * Rebuilds the pending list from Storage without the given rank. For example, if the stored
     * list splits into 2, 3 and 5, removing rank 3 stores "2,5," with a trailing comma.
     */
    public static void removePendingRankReward(int rank) {
        String[] pendingRanks = Utility.splitBy(Storage.getString("rankRewardsPending", ""), ",");
        String remaining = "";
        for (int j = 0; j < pendingRanks.length; j++) {
            if (!pendingRanks[j].equals("" + rank)) {
                remaining = remaining + pendingRanks[j] + ",";
            }
        }
        setRankRewardsPending(remaining);
    }

    /**
     * The count arrives as a string from the rank tables and is parsed as a float. A registered
     * InformationCenter item with a count of exactly 1 is equipped. Anything else is matched by
     * name.
     */
    public static void giveReward(String rewardName, String rewardCount) {
        float rewardCountF = Float.parseFloat(rewardCount);
        Debug.logInfo("giveReward: " + rewardName + ", count: " + rewardCountF);

        if (InformationCenter.isRegistered(rewardName) && rewardCountF == 1) InformationCenter.equipItem(rewardName);
        else {
            // Both sides are upper-cased, so names match regardless of case, e.g.
            // "premiumcurrency" and "PremiumCurrency" both add premium currency.
            rewardName = rewardName.toUpperCase();
            if (rewardName.equals("HealthPack".toUpperCase())) {
                // health packs are not granted
            } else if (rewardName.equals("PremiumCurrency".toUpperCase())) {
                // The second argument picks the currency: 0 for premium, as in onRewardEarned, and
                // 1 for regular.
                PlayerWallet.addCurrency(rewardCountF, 0);
            } else if (rewardName.equals("RegularCurrency".toUpperCase())) {
                PlayerWallet.addCurrency(rewardCountF, 1);
            } else if (rewardName.equals("Adrenaline".toUpperCase()) || rewardName.equals("AdrenalinePack".toUpperCase())) {
                // Gadget counts are truncated to int, so a count of 2.7 grants 2.
                PlayerInventory.addAdrenaline((int) rewardCountF, true, null);
            } else if (rewardName.equals("AirStrike".toUpperCase())) {
                PlayerInventory.addAirstrike((int) rewardCountF, true, null);
            } else if (rewardName.equals("EnergyDrink".toUpperCase())) {
                addEnergyDrinks(Integer.parseInt(rewardCount));
            } else if (rewardName.equals("RefillEnergyBar".toUpperCase())) {
                refillStamina();
            } else if (rewardName.equals("chaserDrone".toUpperCase())) {
                PlayerInventory.addChaserDrone((int) rewardCountF, true, null);
            } else if (rewardName.equals("heavyDrone".toUpperCase())) {
                PlayerInventory.addHeavyDrone((int) rewardCountF, true, null);
            } else if (rewardName.equals("lives".toUpperCase())) {
                // Lives added here are in memory only and are lost at the next loadProfile.
                addLives((int) rewardCountF);
            } else if (rewardName.equals("mgDrone".toUpperCase())|| rewardName.equals("machineGunDrone".toUpperCase())) {
                PlayerInventory.addMachineGunDrone((int) rewardCountF, true, null);
            }
            else
                Debug.log("REWARD NOT FOUND: " + rewardName + ", " + rewardCountF, (short) 4);
        }
    }
    /**
     * Rank unlocks are passed here by grantRankRewards, and this method does nothing with them.
     */
    public static void ignoreReward(String rewardName) {
    }

    /**
     * Updates the field and Storage together so both hold the same list.
     */
    public static void setRankRewardsPending(String rankRewardsPending) {
        PlayerProfile.rankRewardsPending = rankRewardsPending;
        Storage.putString("rankRewardsPending", PlayerProfile.rankRewardsPending);
    }








    /**
     * Draws nothing unless debugging is on. Otherwise it lists lives and gadget counts from 60% of
     * the screen width, starting at 20% of its height.
     */
    public static void renderDebugInfo(PolygonSpriteBatch renderContext) {
        if (!Debug.debugEnabled) return;

        ArrayList<String> debugStrings = new ArrayList<>();
        debugStrings.add("Lives: " + PlayerProfile.getLives());
        debugStrings.add("MG Drone: " + PlayerInventory.getGadgetCountByName("machineGunDrone",null));
        debugStrings.add("Heavy Drone: " + PlayerInventory.getGadgetCountByName("heavyDrone",null));
        debugStrings.add("ChaserF Drone: " + PlayerInventory.getGadgetCountByName("chaserDrone",null));
        debugStrings.add("Adrenaline: " + PlayerInventory.getGadgetCountByName("adrenaline",null));
        debugStrings.add("Airstrike: " + PlayerInventory.getGadgetCountByName("airstrike",null));

        for (int i = 0; i < debugStrings.size(); i++) {
            // Lines are spaced 25 pixels apart, so line i = 2 is drawn at screenHeight * 0.2 + 50.
            Bitmap.drawText(renderContext, debugStrings.get(i), GameManager.screenWidth * 0.6f, GameManager.screenHeight * 0.2f + i * 25, 1.0f);
        }
    }
}
