/*
 * Keeps the game's level list, game modes and selection state in static fields and saves progress
 * through Storage. loadStage rebuilds the mode list, and for stage 1 loadLevels parses
 * jsonFiles/levelInfo.json into levels, indexes them by area/mission key, merges story entries,
 * then restores the unlock point and per-level ranks from stored strings. Selection methods set
 * currentGameMode and currentLevel, which launchGame, getCurrentMapPath and getMapPath then read
 * to pick a view and a map file. A separate group of methods deletes extracted asset bundles on a
 * background thread, gated by a stored flag.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.GameMode;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.cafe.CafeJsonInfo;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.SideMissionSpots;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class LevelInfo {

    /**
     * Set through setCurrentLevel, which also fills the level's stored values; null when nothing
     * is selected, in which case getCurrentLevelId returns -1.
     */
    public static Level currentLevel;

    public static GameMode currentGameMode;
    /**
     * When true, getNextLevel and getFirstLevel return null and selectLevelById does nothing;
     * resetState and loadStage set it back to false.
     */
    public static boolean levelsDisabled;
    public static ArrayList<GameMode> gameModes = new ArrayList<GameMode>();
    public static ArrayList<Level> levels;

    public static int currentStage;
    /**
     * One past the highest unlocked level index: isLevelLocked treats every index at or above it
     * as locked, so after saveLastUnlocked(4) it is 5 and index 5 is the first locked one.
     */
    public static int lastUnlockedLevel;

    public static int maxLevelIndex;

    /**
     * Maps keys shaped "AREA<area>_MISSION<mission>" to list positions; filled by loadLevels and
     * read by getLevelIdFor.
     */
    public static DictionaryKeyValue<String, Integer> levelIndexByKey = new DictionaryKeyValue<>();
    /**
     * Keyed by level index plus one, matching the LevelStarInfo_Level<n> storage keys.
     */
    public static DictionaryKeyValue<Integer, Integer> levelStars = new DictionaryKeyValue<>();
    public static Integer[] levelIds;
    /**
     * Two decimal characters per level, each pair being one level's best rank.
     */
    public static StringBuffer rankKeyBuffer;
    /**
     * Holds the parsed level config only between loadLevels and applyStoryData, which sets it back
     * to null.
     */
    public static JsonValue storyData;

    /**
     * gameModes, levelStars and levelIndexByKey keep their contents; only the fields below are
     * reset.
     */
    public static void resetState() {
        levels						= new ArrayList<>();
        levelsDisabled				= false;
        currentGameMode				= null;
        currentLevel				= null;
        lastUnlockedLevel			= 0;
        currentStage				= 0;
        maxLevelIndex				= 0;
        rankKeyBuffer				= null;
    }
    public static void clearBundleCache () {
        clearPreloadedBundles();
    }
    /**
     * Runs the bundle clear on a new thread; the FORCE_CLEAR_STORAGE flag is written after the
     * try, so it is set even when clearing throws, and checkForceClear will not start the clear
     * again.
     */
    public static void forceClearStorageAsync () {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    System.out.println(">>>>>>>>>deleteAllExtractedMaps..... ");
                    System.out.println("deleteAllExtractedMaps");
                    clearBundleCache();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Storage.putString("FORCE_CLEAR_STORAGE", "true");
                System.out.println(">>>>>>>>>deletedOldMaps..... " + true);
                ViewSplash.skipDelay = true;
            }
        }).start();
    }
    /**
     * The stored list is '|'-separated entries whose first comma-separated field is a bundle id,
     * so "a,1|b,2" deletes bundles a and b. Each delete has its own try so one failure does not
     * stop the rest; the directory and the stored list are then removed regardless.
     */
    public static void clearPreloadedBundles() {
        String preloadedAssets = Storage.getString("preloaded_assets_bundles", null);
        if ( preloadedAssets !=  null)
        {
            // Individual bundle deletes run only when both the stored list and the extracted
            // directory exist.
            if (Gdx.files.local("assets_bundles_extracted").exists()) {
                String[] ids = preloadedAssets.split("\\|");
                for (int i = 0; i < ids.length; i++) {
                    String id = (ids[i].split(","))[0];
                    try
                    {
                        AssetsBundleManager.deleteBundle(id);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        try
        {
            FileHandle zipFile =  Gdx.files.local("assets_bundles_extracted");
            if(zipFile.exists())
            {
                zipFile.deleteDirectory();
            }
            Storage.remove("preloaded_assets_bundles");
            System.out.println(">>>> Deleting ALL FILES...................................");
        }
        catch (Exception e)
        {
            System.out.println(">>>>> ERROR.... Deleting ALL FILES..................................." );
            e.printStackTrace();
        }
    }
    /**
     * When the flag is already stored or buildType is -999 only skipDelay is set; otherwise the
     * async clear starts and sets skipDelay itself once it finishes.
     */
    public static void checkForceClear()
    {
        System.out.println(">>>>>>>deleteMaps..1 "+Storage.getString("FORCE_CLEAR_STORAGE", null));
        if(Storage.getString("FORCE_CLEAR_STORAGE", null)!=null || Game.buildType==-999)
            ViewSplash.skipDelay = true;
        else {
            System.out.println(">>>>>>>FORCE_CLEAR_STORAGE..... ");
            forceClearStorageAsync();
        }
    }

    /**
     * Pads single digits with a leading zero, so 7 gives "07" and 12 gives "12"; getLevelIdFor
     * relies on this to build mission keys.
     */
    public static String formatTwoDigits(int number) {
    	return number < 10 ? "0" + number : "" + number;
    }

	public static String getGameModeName(int modeId) {
		for (int i = 0; i < gameModes.size(); i++) {
			if (modeId == gameModes.get(i).modeId) {
				return gameModes.get(i).modeName;
			}
		}
		// Empty string when no mode has the given id.
		return "";
	}

	public static int getLastUnlockedLevel()
	{
        return lastUnlockedLevel;
	}

    public static boolean isLevelLocked(int levelId)
    {
        // Compares the level's own index, not its list position, against lastUnlockedLevel.
        return (levelId >= lastUnlockedLevel);
    }

    public static Level getNextLevel() {
        if(levelsDisabled) return null;

        // Position is found by identity in the list; returns null when the current level is the
        // last one.
        int currentIndex = levels.indexOf(currentLevel);

        if(currentIndex == levels.size()-1) return null;

        return levels.get(currentIndex + 1);
    }

    public static void initGameModes() {
		// Builds fresh GameMode objects on each call; this order is the order every lookup below
		// scans.
		gameModes = new ArrayList<GameMode>();
		gameModes.add(new GameMode(1001));
		gameModes.add(new GameMode(1002));

        gameModes.add(new GameMode(1004));

        gameModes.add(new GameMode(1005));

		gameModes.add(new GameMode(1007));
        gameModes.add(new GameMode(1006));
        gameModes.add(new GameMode(1008));
        gameModes.add(new GameMode(1009));

	}

    public static void saveLastUnlocked(int levelId) {
        lastUnlockedLevel = levelId + 1;
        // Stored as text under lastLevelUnlocked_NEW, which loadLastUnlocked parses back.
        Storage.putString("lastLevelUnlocked_NEW", lastUnlockedLevel + "");
    }

    /**
     * Matches on getLevelIndex and forces mode 1001 before setting the level; with no match it
     * reports an error and leaves the current level as it was.
     */
    public static void selectLevelById(int levelId) {
        if(levelsDisabled) return;

        for (int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);
			if (levelId == level.getLevelIndex()) {
                selectGameModeById(1001);
				LevelInfo.setCurrentLevel(level);
				return;
			}
		}
		GameError.reportGameError("Level not found in list: " + levelId);
	}

	/**
	 * Keys use the current level's index plus one and currentLevel must be set. The latest result
	 * always goes to LevelStarInfo_LevelCurrent<n>; LevelStarInfo_Level<n> is overwritten only
	 * when its stored value is not greater, so with 3 stored and a new 2 it stays 3.
	 */
	public static void saveStars(int stars)
	{

		levelStars.put(LevelInfo.getCurrentLevel().getLevelIndex() + 1, stars);
		Storage.putString("LevelStarInfo_LevelCurrent" + (LevelInfo.getCurrentLevel().getLevelIndex() + 1), "" + levelStars.get(LevelInfo.getCurrentLevel().getLevelIndex() + 1));

		if((Storage.getString("LevelStarInfo_Level" + (LevelInfo.getCurrentLevel().getLevelIndex() + 1), "0") != null) && (Integer.parseInt(Storage.getString("LevelStarInfo_Level" + (LevelInfo.getCurrentLevel().getLevelIndex() + 1), "0")) > levelStars.get(LevelInfo.getCurrentLevel().getLevelIndex() + 1)))
		{

		}
		else
		{
			Storage.putString("LevelStarInfo_Level" + (LevelInfo.getCurrentLevel().getLevelIndex() + 1), "" + levelStars.get(LevelInfo.getCurrentLevel().getLevelIndex() + 1));
		}
	}

    /**
     * Reloads gun slots, refills lives only when they are at or below zero, then zeroes
     * adrenaline, life and bullet amounts.
     */
    public static void resetGadgetCounts()
    {
        GunSlotAndEquip.loadGunSlots();
        GunSlotAndEquip.noOp();

        if(PlayerProfile.getLives() <=0 )
            PlayerProfile.initLives();

        InformationCenter.setAmount("adrenaline", 0f);
        InformationCenter.setAmount(StoreConstants.Gadgets.lifeKey,0f);
        InformationCenter.setAmount(StoreConstants.Gadgets.bulletsKey,0f);
    }
    /**
     * Same as resetGadgetCounts, plus an inventory reload and zeroing airstrike.
     */
    public static void resetAllGadgetCounts()
    {
        GunSlotAndEquip.loadGunSlots();
        GunSlotAndEquip.noOp();
        if(PlayerProfile.getLives() <=0 )
            PlayerProfile.initLives();

        PlayerInventory.loadInventory(null);
        InformationCenter.setAmount("airstrike", 0f);
        InformationCenter.setAmount("adrenaline", 0f);
        InformationCenter.setAmount(StoreConstants.Gadgets.lifeKey,0f);
        InformationCenter.setAmount(StoreConstants.Gadgets.bulletsKey,0f);
    }
    public static void resetLevelNames() {
        // Does nothing until levelIds is assigned; ids with no matching level are skipped.
        if (levelIds == null) return;

        for (int i = 0; i < levelIds.length; i++) {
            Level level = findLevelById(levelIds[i]);
            if (level != null) level.resetName();
        }
    }

    public static void clearCurrentLevel() {
        currentLevel = null;
    }

	public static void loadRankKeyBuffer() {

		// A key stored under InGameRankKeyEpisode1 wins; otherwise the _NEW key is read,
		// defaulting to empty.
		if (Storage.getString("InGameRankKeyEpisode" + 1, null) != null) {
			rankKeyBuffer = new StringBuffer(Storage.getString("InGameRankKeyEpisode" + 1, ""));
		} else {
			rankKeyBuffer = new StringBuffer(Storage.getString("InGameRankKeyEpisode" + 1 + "_NEW", ""));
		}

		// An empty key becomes "00" per level, meaning no rank anywhere.
		if (rankKeyBuffer.toString().equals("")) {


			for (int i = 0; i < LevelInfo.levels.size(); i++) {
				rankKeyBuffer.append("00");
			}


		} else {
			// A key with fewer characters than the level count minus 4 is converted by
			// buildRankKey, which also rewrites storage.
			if (rankKeyBuffer.length() < (LevelInfo.levels.size() - 4)) {
				rankKeyBuffer = new StringBuffer(buildRankKey(rankKeyBuffer));
			}

		}


		int splitCount =0;
		// Starts at position 1, so pair k goes to the level at position k+1 and position 0 gets no
		// rank; the buffer must hold at least 2*(size-1) characters. A pair like "03" gives rank 3
		// and turns on that level's help.
		for (int i = 1; i < levels.size(); i++) {
			String tempstring = "";
			tempstring += rankKeyBuffer.charAt(splitCount++);
			tempstring += rankKeyBuffer.charAt(splitCount++);
            LevelInfo.levels.get(i).bestRank = Integer.parseInt(tempstring);
			if(LevelInfo.levels.get(i).bestRank > 0) {
				LevelInfo.levels.get(i).setHelpVisible(true);
			}

		}
	}


	public static void loadLastUnlocked() {

		// Defaults to 1 when nothing is stored and writes the value back so the key exists
		// afterwards.
		lastUnlockedLevel = Integer.parseInt(Storage.getString("lastLevelUnlocked_NEW", "1"));
		Storage.putString("lastLevelUnlocked_NEW", lastUnlockedLevel + "");
	}

	public static void loadLevelStars()
	{
		// Covers keys 1 through ViewLevelSelect.levelCount; missing keys load as 0.
		for(int i = 0; i < ViewLevelSelect.levelCount; i++)
		{
			levelStars.put(i + 1, Integer.parseInt(Storage.getString("LevelStarInfo_Level" + (i + 1), "0")));
		}
	}

	/**
	 * Order matters: levels must exist before story data and ranks are applied, and
	 * loadLastUnlocked must run before the unlock loop, which reads lastUnlockedLevel.
	 */
	public static void loadLevels() {
		levelIndexByKey = new DictionaryKeyValue<>();
		levels = new ArrayList<>();

		JsonValue config = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelInfo.json"));

		Level level;

		// The level array is the root's first child; the loop counter is both the list position
		// and the index passed to Level.loadLevel.
		for (int i = 0; i < config.get(0).size; i++) {

			level = Level.loadLevel(i, config.get(0).get(i));

			// Lookups from getLevelIdFor match only when getArea and getMission return the same
			// text it builds, e.g. area "2" and mission "05" give "AREA2_MISSION05".
			levelIndexByKey.put("AREA" + level.getArea() + "_" + "MISSION" + level.getMission(), i);
			levels.add(level);
		}

		maxLevelIndex = levels.size() - 1;
		Game.levelCount = levels.size();
		storyData = config;
		applyStoryData();

		loadLastUnlocked();
		loadRankKeyBuffer();
		for (int i = 0; i < levels.size(); i++) {
			levels.get(i).setUnlocked(!isLevelLocked(levels.get(i).getLevelIndex()));
		}
        LevelGoldValue.load();
        CafeJsonInfo.load("jsonFiles/cafe.json");
	}


	public static void launchGame() {
		// Needs currentGameMode set; mode 1001 opens view 506, every other mode view 500.
		if (currentGameMode.modeId == 1001) Game.changeView(506);
		else Game.changeView(500);
	}

    public static void unlockFirstLevel() {
        // Looks up by level index 1, not position, and needs such a level to exist.
        Level firstLevel = findLevelById(1);
        firstLevel.setUnlocked(true);
	}


	public static void unlockNextLevel() {
		Level nextLevel = levels.get(currentLevel.getLevelIndex() + 1);
		// The unlock point advances only while the next level is still locked, so replaying an
		// earlier level never lowers it.
		if (isLevelLocked(nextLevel.getLevelIndex())) {
			saveLastUnlocked(nextLevel.getLevelIndex());
		}
		levels.get(currentLevel.getLevelIndex() + 1).setUnlocked(true);
		nextLevel.setUnlocked(true);
	}

	/**
	 * Matches by mode name; on a match it selects the mode, loads its armory and, for modes other
	 * than 1001, runs two unhide actions on the PolygonMap instance. No match leaves the mode
	 * unchanged.
	 */
	public static void selectGameMode(String mode) {
		for (int i = 0; i < gameModes.size(); i++) {
			if (gameModes.get(i).modeName.equals(mode)) {
				LevelInfo.currentGameMode = gameModes.get(i);
				gameModes.get(i).update();
                GunSlotAndEquip.loadArmoryForMode(currentGameMode.modeId);
                if(currentGameMode.modeId != 1001)
                {
                    ButtonAction actions[] = Utility.parseButtonActions("unhide>s_GUNS.048,unhide>s_GUNS.043",(GUIButtonAbstract) null);
                    for(int j = 0; j< actions.length; j++)
                        actions[j].execute(PolygonMap.getInstance(), null);
                }
            }
		}
	}

	/**
	 * Modes are rebuilt first; stage 1 loads levels, stage 2 only calls its hook, other stages get
	 * just the shared steps, and areas are set up last.
	 */
	public static void loadStage(int stage) {
		initGameModes();
		onStageStart(stage);
		switch (stage) {
            case 1:
                loadLevels();
                break;
            case 2:
                onStageTwoStart();
                break;
        }
        levelsDisabled = false;
        AreaInfo.initAreas();
    }
    public static void onStageStart(int stage) {}
    public static void onStageTwoStart() {}

	public static String getCurrentMapPath() {
		// Modes other than 1001 map to fixed files, with low-memory variants for 1002 and 1004; an
		// unlisted mode returns null, while no mode or mode 1001 falls through to the current
		// level's path.
		if (currentGameMode != null && currentGameMode.modeId != 1001) {
			int id = currentGameMode.modeId;
			switch (id) {
				case 1002: return PlatformService.isLowMemoryDevice() ? "maps/survival/saviour_1GB/saviour.map": "maps/survival/saviour/saviour.map";
				case 1004:
					return PlatformService.isLowMemoryDevice() ? "maps/survival/mercenary_1GB/mercenary.map": "maps/survival/mercenary/mercenary.map";

				case 1008:
					return "maps/survival/bossRush/bossRush.map";

				case 1005:
					return "maps/survival/bossAreas/bossAreas.map";
				case 1007:
				case 1006:
					// Requires AreaInfo.levelSelectArea to be a SideMissionSpots.
					return ((SideMissionSpots)AreaInfo.levelSelectArea).skinPath;
                case 1009:
                    return "maps/survival/timeTrial/timeTrial.map";
			}

			return null;
		}

		return getMapPath(getCurrentLevel());
	}

	// -----------------------------------------------------------
	// HELPERS
	// -----------------------------------------------------------

	public static Level findLevelById(int id) {
		for (int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);
			if (id == level.getLevelIndex()) {
				return level;
			}
		}
		return null;
	}

	public static Level getCurrentLevel() {
		return currentLevel;
	}

	public static boolean isStage33() {
		return LevelInfo.currentStage == 33;
	}

	public static Level getFirstLevel() {
        if(levelsDisabled) return null;

		return levels.get(1);
	}

    /**
     * In a mode other than 1001 the level argument is ignored. Otherwise stage 1, path area 2,
     * path mission 3 give "maps/episode1/area02/mission3/mission3.map", and a "prologue" label
     * gives a fixed file.
     */
    public static String getMapPath(Level level) {
        if (currentGameMode != null && currentGameMode.modeId != 1001) {
            return getCurrentMapPath();
        }

        if (currentGameMode != null && currentGameMode.modeId != 1001) {
            return getCurrentMapPath();
        }
        if (level.getMissionLabel().equalsIgnoreCase("prologue"))
        {
            return "maps/episode1/prologue/prologue.map";
        }
        String mapPath = getMapPathBase(level);

        return mapPath + "/mission" + level.getPathMission() + ".map";
    }

    public static int getLevelStars(int levelId) {
        return levelStars.get(levelId);
    }

    /**
     * Each child of "story" is matched by name to a level's sourceName, ignoring case; unmatched
     * entries are skipped, and clearing storyData makes a second call do nothing.
     */
    public static void applyStoryData() {
        JsonValue story = storyData;
        if (story == null) return;

        JsonValue entries = story.get("story");
        int count = entries.size;
        for (int i = 0; i < count; i++) {
            JsonValue entry = entries.get(i);
            Level level = findLevelBySource(entry.name);
            if (level != null) Level.readStoryData(entry, level);
        }
        storyData = null;
    }

    public static String getMapPathBase(Level level) {
        // The "area0" prefix is fixed, so a path area of 12 gives "area012".
        return "maps/episode" + level.getStage() + "/area0" + level.getPathArea() + "/mission" + level.getPathMission();
	}

	/**
	 * Each stored value that comes back null is replaced by the level's default.
	 */
	public static void setCurrentLevel(Level level) {
		// level must be non-null. Its flag and daily-pack values come from InformationCenter only
		// when that store contains the key; the usable value and amount tier are taken from their
		// calls directly.
		currentLevel = level;
        
   		// fall back to the level's defaults where nothing is stored
    	level.flagValue = InformationCenter.containsItem(level.flagKey) ? InformationCenter.hasFlag(level.flagKey) : null;
        if (level.flagValue == null) level.flagValue = level.defaultFlagValue;

    	level.usableValue = InformationCenter.canUse(level.itemKey);
        if (level.usableValue == null) level.usableValue = level.defaultUsableValue;

        level.dailyPackValue = InformationCenter.containsItem(level.itemKey) ? InformationCenter.getDailyPackReward(level.itemKey) : null;
        if (level.dailyPackValue == null) level.dailyPackValue = level.defaultDailyPackValue;

        level.amountTier = InformationCenter.formatAmountTier(level.amount);
        if (level.amountTier == null) level.amountTier = level.defaultAmountTier;
	}

    public static int getBestRank(Level level)
    {
        return level.bestRank;
    }
    /**
     * Changes only the in-memory rank; nothing is written to rankKeyBuffer or storage.
     */
    public static void setBestRank(Level level, int rank)
    {
    	levels.indexOf(level);
        level.bestRank= rank;
    }

	public static boolean isStage11() {
		return LevelInfo.currentStage == 11;
	}

	/**
	 * Both area and mission are compared as text; a match goes through selectLevelById, which also
	 * switches to mode 1001.
	 */
	public static void selectLevelByArea(String area, String mission) {
		for (int i = 0; i < levels.size(); i++) {
			Level level = levels.get(i);
			if (mission.equals(level.getMission()) && area.equals(level.getArea())) {
                selectLevelById(level.getLevelIndex());
                return;
			}
		}
		GameError.reportGameError("Level not found in list: " + area + "mission " + mission);
	}

    /**
     * Returns the list position recorded by loadLevels, e.g. area 3 and mission 7 look up
     * "AREA3_MISSION07".
     */
    public static int getLevelIdFor(int area, int mission) {
        return levelIndexByKey.get("AREA" + area + "_" + "MISSION" + formatTwoDigits(mission));
    }

    public static Level getLevelByIndex(int index) {
        for (int i = 0; i < levels.size(); i++) {
            if (index == levels.get(i).getLevelIndex()) {
                return levels.get(i);
            }
        }
        return null;
    }

    public static Level findLevelBySource(String source) {
        for(int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);
            if(level.sourceName.equalsIgnoreCase(source)) {
                return level;
            }
        }
        return null;
    }

    public static String getLevelArea(int index) {
        // Requires a loaded level with that index.
        return getLevelByIndex(index).getArea();
    }

    /**
     * Skips the first 4 characters of the old key; each following pair belongs to one
     * "area-mission" entry of levelSplit.json and is repeated for every position from the previous
     * split up to that entry's position. With splits at positions 4 and 9 and pairs "03","02", the
     * result is "03" four times then "02" five times. The old key is removed and the result stored
     * under _NEW.
     */
    public static String buildRankKey(StringBuffer oldKey) {
        int PrevAreaIndexStart = 0;
        int currAreaIndex = 0;
        int offset = 0;
        String NewRankKey = "";
        String PrevAreaStarValue = "";
        String tempstring = oldKey.substring(offset + 4);
        JsonValue node = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelSplit.json"));
        int i = 0;
        while (offset < tempstring.length()) {

            String splitBy = node.getString(i++);
            String[] split = Utility.splitBy(splitBy, "-");
            currAreaIndex = LevelInfo.getLevelIdFor(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            PrevAreaStarValue = tempstring.substring(offset, offset + 2);
            for (int j = 0; j < currAreaIndex - PrevAreaIndexStart; j++) {
                NewRankKey += PrevAreaStarValue;
            }
            PrevAreaIndexStart = currAreaIndex;

            offset += 2;
        }
        Storage.remove("InGameRankKeyEpisode"+1);
        Storage.putString("InGameRankKeyEpisode"+1+"_NEW",NewRankKey);
        return NewRankKey;

    }

    /**
     * Unlike selectGameMode, no armory load or button actions; an unknown id leaves the mode
     * unchanged.
     */
    public static void selectGameModeById(int mode) {
        for(int i =0 ; i<gameModes.size();i++)
        {
            if(gameModes.get(i).modeId==mode) {
                LevelInfo.currentGameMode = gameModes.get(i);
                gameModes.get(i).update();
            }
        }
    }

    public static GameMode findGameMode(int mode) {
        for(int i =0 ; i<gameModes.size();i++)
        {
            if(mode==gameModes.get(i).modeId) {
               return gameModes.get(i);
            }
        }
        return null;
    }


    /**
     * Stage kind set by the level-select debug view (11, 22 or 33).
     */
    public static int levelType;
    /**
     * Level waiting to be started from a menu; views clear it.
     */
    public static Level pendingInfo;

    public static int getCurrentLevelId() {
        return currentLevel == null ? -1 : currentLevel.getLevelIndex();
    }

    public static void setCurrentLevel(int index) {
        // index must belong to a loaded level, since setCurrentLevel dereferences what it
        // receives.
        setCurrentLevel(getLevelByIndex(index));
    }

    public static boolean isLevelReady() {
        return currentLevel != null;
    }

    public static boolean isStoryLevel() {
        // True only when a mode is set and its id is 1001.
        return currentGameMode != null && currentGameMode.modeId == 1001;
    }

}
