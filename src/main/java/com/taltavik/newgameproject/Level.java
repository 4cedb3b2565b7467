/*
 * Holds one level's settings, read from a JSON config node, plus a static list of mission paths
 * shared by every loaded level. loadLevel creates the object and calls parseLevelData, which fills
 * most fields from keys that default when absent, calls buildCustomerStack on the customer stack
 * text and adds the mission path to missionList. loadLevel then sets the unlocked state from
 * LevelInfo, unless level locking is off. readStoryData can later lay story settings over the
 * parsed values. hasInsufficientGuns checks the equipped weapons against power or ammo thresholds
 * taken from the current game mode or the current level.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.bubblepopper.Booster;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class Level {
    public static int levelCount;
    /**
     * Grows across parseLevelData calls: each distinct pathMission of a mission numbered 42 or
     * lower is added once, in load order, and nothing in this class removes entries.
     */
    public static ArrayList<String> missionList = new ArrayList<>();
    public int areaNumber;
    public String stage;
    public int levelIndex;
    public String displayName;
    public String originalName;
    public boolean needsReset;
    public boolean helpVisible;

    /**
     * levelId starts equal to levelIndex; the two are separate fields, so a caller can change one
     * without the other.
     */
    public Level(int levelIndex) {
        this.levelIndex = levelIndex;
        this.levelId = levelIndex;
    }

    /**
     * Returns true when the first primary slot is empty. Otherwise a weapon fails when its power
     * is at or below the required power divided by 1.6. For example, a required riflePower of 160
     * gives a threshold of 100, so a rifle with power 100 fails and one with 101 passes. The
     * second primary slot is checked only when that slot is unlocked and holds a gun.
     */
    public static boolean hasInsufficientGuns() {
        Level level = LevelInfo.getCurrentLevel();
        boolean insufficient = true;

        if (GunSlotAndEquip.getPrimaryGun(0) == null) {
            return true;
        }


        // For these two mode ids, the thresholds come from the current game mode rather than from
        // the level.
        if (LevelInfo.currentGameMode.modeId == 1004 || LevelInfo.currentGameMode.modeId == 1008) {
            insufficient = InformationCenter.getPower(GunSlotAndEquip.getPrimaryGun(0).itemName) <= LevelInfo.currentGameMode.riflePower / 1.6f
                    || (!InformationCenter.isItemLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1) != null) && InformationCenter.getPower(GunSlotAndEquip.getPrimaryGun(1).itemName) <= LevelInfo.currentGameMode.riflePower / 1.6f
                    || InformationCenter.getPower(GunSlotAndEquip.getSecondaryGun(0).itemName) <= LevelInfo.currentGameMode.pistolPower / 1.6f
                    || InformationCenter.getPower(GunSlotAndEquip.getMeleeGunName()) <= LevelInfo.currentGameMode.meleePower / 1.6f;
        }
        else if (LevelInfo.currentGameMode.checkGunStatus) {
            // In this branch power is ignored: any checked weapon whose ammo level is not exactly
            // "ok" makes the result true.
            insufficient = !GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getPrimaryGun(0).itemName).equals("ok")
                    || (!InformationCenter.isItemLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1) != null) && !GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getPrimaryGun(1).itemName).equals("ok")
                    || !GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getSecondaryGun(0).itemName).equals("ok")
                    || !GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getMeleeGunName()).equals("ok");
        }
        else {
            // Level thresholds are needed here, so when no level is current the check reports the
            // guns as sufficient.
            if (level == null) return false;
            insufficient = InformationCenter.getPower(GunSlotAndEquip.getPrimaryGun(0).itemName) <= level.riflePower / 1.6f
                    || (!InformationCenter.isItemLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1) != null) && InformationCenter.getPower(GunSlotAndEquip.getPrimaryGun(1).itemName) <= level.riflePower / 1.6f
                    || InformationCenter.getPower(GunSlotAndEquip.getSecondaryGun(0).itemName) <= level.pistolPower / 1.6f
                    || InformationCenter.getPower(GunSlotAndEquip.getMeleeGunName()) <= level.meleePower / 1.6f;
        }
        return insufficient;
    }

    public String missionLabel;
    public String area;
    public String pathArea;
    public String mission;
    public String pathMission;

    public int[] gunSlotCounts = new int[4];
    public int currentProgress;
    public int riflePower;
    public int pistolPower;
    public int meleePower;
    public String meleeRecommended;
    public String pistolRecommended;
    public String rifleRecommended1;
    public String rifleRecommended2;
    public String description;
    public String subtitle;
    public String hintText;
    public String iapPath;

    public MODE mode;

    public boolean usesTutorialTiming() {
        // parseLevelData falls back to these same TutorialHand2 values when the keys are absent.
        // So this is true only when both times were set to other values; overriding just one of
        // them gives false.
        return tutorialIdleTime != TutorialHand2.hintDelay && tutorialAfterClickTime != TutorialHand2.hintDuration;
    }

    public void resetName() {
        // originalName is captured in parseLevelData right after displayName is read, so this
        // undoes any later setDisplayName call.
        setDisplayName(originalName);
        needsReset = false;
    }

    public int handTutorialId;
    /**
     * parseLevelData overwrites this with 0 when "staminaRequired" is absent, so the initial 1
     * holds only for levels that are never parsed.
     */
    public int staminaRequired = 1;

    public boolean isBossLevel;

    public boolean isPlayable() {
        return true;
    }

    public boolean lastMission;
    public boolean unlocked;
    public boolean forceNonDuplicateCustomers;
    public float dishesToServe;
    public float customersToServe;
    public boolean lightShadow;
    public int chefTableSlots;
    public String loadingHint;
    public float tutorialIdleTime;
    public float tutorialAfterClickTime;
    public JsonValue dustBin;
    public JsonValue orders;
    public JsonValue bannedOrders;
    public JsonValue tutorialHandTimerOrder;
    public JsonValue assistantProperties;
    public String[] customerFolder;
    public String[] customerFolderOrder;
    public float initialTimer;
    public int customerCount;
    public String noOfOrders;
    public String timerForCustomer;
    public ArrayList<String> glowVFXCustomers;
    public String customerStack;
    /**
     * Keyed by slot position in customerStack, and filled only for slots that name their allowed
     * customers.
     */
    public DictionaryKeyValue<Integer, ArrayList<String>> stackCustomersByIndex;
    /**
     * The customer stack with customer names removed and a trailing "|", built by
     * buildCustomerStack.
     */
    public String customerStackFormatted;
    public String intervalBetweenTwoCustomerSpawn;
    public String intervalBetweenStack;
    public float priceGoal;
    public boolean useRandomSequence;
    public int limitSpawnedCustomers;
    public DictionaryKeyValue<String, String> objectProperties;

    public int bubbleMap;
    public String[] forceBubbles;
    public String[] heuristic;
    public float updateRectScale;
    public boolean isHelpVisible() {
        return helpVisible;
    }

    public float getLevelTime() {
        return levelTimeSeconds;
    }

    public boolean hasObjectiveSplit;
    public float objectiveValue;

    public enum Objective{
        score,rescueAnimals, bubblesToBlast;
    }

    public String boss;
    public String helpPanel;
    public String tutorialAnim;
    public String hudAnim;
    public String minimapAttachment;
    public String giftBoxName;
    public float giftBoxValue;
    public String loadingAnim;
    public int noOfTurns;
    /**
     * The same default as parseLevelData's fallback text "bubblesToBlast-80".
     */
    public Objective objective = Objective.bubblesToBlast;

    public Objective getObjective() {
        return objective;
    }

    public float getObjectiveValue() {
        return objectiveValue;
    }

    public String levelTimeText;
    public float levelTimeSeconds;

    public String getLevelTimeText() {
        return levelTimeText;
    }

    public float bubbleGridOffsetX;
    public float bubbleGridOffsetY;
    public int cellHeight;
    public int cellWidth;

    public String getStage() {
        return stage;
    }

    public String getArea() {
        return area;
    }

    public String getMission() {
        return mission;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public boolean removeDeco;
    public boolean advancedArea;

    public String getMissionLabel() {
        return missionLabel;
    }

    public JsonValue getOrders() {
        return orders;
    }

    public JsonValue getBannedOrders() {
        return bannedOrders;
    }

    /** The level's food containers and their ingredient steps (CafeFoodContainer.parseContainerTree). */
    public JsonValue containerTree;

    public JsonValue getContainerTree() {
        return containerTree;
    }

    public JsonValue getDustBin() {
        return dustBin;
    }

    public float waitingTime;

    public String getBoss() {
        return boss;
    }

    /**
     * Converts "mm:ss" text to seconds, e.g. "02:30" gives 2*60+30 = 150. Text without a colon
     * gives 0, parts after the second are ignored ("1:02:03" gives 62), and non-numeric parts
     * throw NumberFormatException.
     */
    public static float parseLevelTime(String levelT) {
        if(!levelT.contains(":"))
            return 0;
        String[] rg = levelT.split(":");
        String mm = rg[0];
        String ss = rg[1];
        return (Integer.parseInt(mm)*60) + (Integer.parseInt(ss));
    }

    public void setUnlocked(boolean unlocked) {
        // Levels in area 5 or higher ignore this setter; loadLevel writes the field directly, so
        // it still sets their initial state.
        if(advancedArea)
            return;
        this.unlocked = unlocked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public String sourceName;

    public boolean lightShadow() {
        return lightShadow;
    }

    public int getLimitSpawnedCustomers() {
        return limitSpawnedCustomers;
    }

    public String getTimerForCustomer() {
        return timerForCustomer;
    }

    public int getStaminaRequired() {
        return staminaRequired;
    }

    public float getPriceGoal() {
        return priceGoal;
    }

    public String getPathMission() {
        return pathMission;
    }

    public String getPathArea() {
        return pathArea;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNoOfOrders() {
        return noOfOrders;
    }

    public int getNoOfTurns() {
        return noOfTurns;
    }

    public String getIntervalBetweenTwoCustomerSpawn() {
        return intervalBetweenTwoCustomerSpawn;
    }

    public String getIntervalBetweenStack() {
        return intervalBetweenStack;
    }

    public ArrayList<String> getGlowVFXCustomers() {
        return glowVFXCustomers;
    }

    public float getInitialTimer() {
        return initialTimer;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public String[] getForceBubbles() {
        return forceBubbles;
    }

    public String[] getHeuristic() {
        return heuristic;
    }

    public int getBubbleMap() {
        return bubbleMap;
    }

    public boolean isForceNonDuplicateCustomers() {
        return forceNonDuplicateCustomers;
    }

    public String[] getCustomerFolderOrder() {
        return customerFolderOrder;
    }

    public String getCustomerStackFormatted() {
        return customerStackFormatted;
    }

    public String getHelpPanel() {
        return helpPanel;
    }

    public enum MODE {
        NORMAL;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHelpVisible(boolean helpVisible) {
        this.helpVisible = helpVisible;
    }

    @Override
    public String toString() {
        // parseLevelData always sets stage to "1", so a parsed level prints as, for example,
        // "1-Forest".
        return stage+"-"+getDisplayName();
    }

    public static Level loadLevel(int levelIndex, JsonValue configNode) {

        Level level = new Level(levelIndex);
        // A parse failure is printed and swallowed. The level is still returned, with fields read
        // before the failing key filled in and the rest left at their initial values.
        try {
            parseLevelData(configNode, level);

        } catch (Exception e) {
            e.printStackTrace();
        }

        level.unlocked = !LevelInfo.isLevelLocked(level.levelIndex);

        // Turning locking off overrides the LevelInfo result, so every level loaded this way is
        // unlocked.
        if(!Game.levelLockEnabled) {
            level.unlocked = true;
        }

        if((level.getArea().equalsIgnoreCase("2") && level.getMission().equalsIgnoreCase("5"))) {
        }
        else if(level.getArea().equalsIgnoreCase("3")) {
            if(level.getMission().equalsIgnoreCase("1")) {
            }
        }
        return level;
    }

    public static void parseLevelData(JsonValue configNode, Level level) {
        // "displayName" and "Mission" are read without defaults, so the node must have them. Note
        // that "Mission" starts with a capital letter.
        level.displayName = configNode.getString("displayName");
        level.stage = "1";
        level.sourceName = configNode.name;
        level.gridWidth = configNode.getInt("gridWidth", 0);
        level.gridHeight = configNode.getInt("gridHeight", 0);

        level.area = configNode.getString("area", "1");
        // area is parsed as an integer, so a non-numeric "area" value throws and stops the parse
        // here.
        level.areaNumber = Integer.parseInt(level.area);

        // advancedArea makes setUnlocked a no-op for this level.
        if(level.areaNumber >= 5) {
            level.advancedArea = true;
        }
        level.mission = configNode.getString("Mission");
        level.missionLabel = "Mission "+level.mission;


        // The path values fall back to the plain area and mission when the node has no separate
        // path keys.
        level.pathArea = configNode.getString("pathArea", level.area);
        level.pathMission = configNode.getString("pathMission", level.mission);

        // mission must be an integer string, or this comparison throws.
        if(Integer.parseInt(level.mission) <= 42) {
            if (!missionList.contains(level.pathMission)) {
                missionList.add(level.pathMission);
            }
            missionList.size();
        }
        else {
            Array<Integer> missions = new Array<>();
            // Every collected pathMission is parsed as an integer here, so a non-numeric
            // pathMission from an earlier level throws when a mission above 42 is parsed.
            for (Iterator<String> it = missionList.iterator(); it.moveNext(); ) {
                String pathMissionNumber = it.getCurrent();
                int intPathMissionNumber = Integer.parseInt(pathMissionNumber);
                missions.add(intPathMissionNumber);
            }
        }


        level.mode = MODE.NORMAL;
        // Numeric keys are read as strings and parsed, so both quoted and unquoted JSON numbers
        // work, but text that is not a number throws.
        level.staminaRequired = Integer.parseInt(configNode.getString("staminaRequired", "0"));

        // A free-stamina game makes every level cost nothing, whatever the config says.
        if(Game.freeStamina) {
            level.staminaRequired = 0;
        }

        // Without the key, updateRectScale keeps the value it had before, 0 for a new level.
        if(configNode.has("updateRectScale")) {
            level.updateRectScale = Float.parseFloat(configNode.getString("updateRectScale"));
        }

        level.riflePower = Integer.parseInt(configNode.getString("riflePower", "0"));
        // Only the presence of the key counts; "removeDeco": false still sets the flag to true.
        level.removeDeco = configNode.has("removeDeco");
        level.pistolPower = Integer.parseInt(configNode.getString("pistolPower", "0"));
        level.meleePower = Integer.parseInt(configNode.getString("meleePower", "0"));

        level.meleeRecommended = configNode.getString("meleeRecommended", "0");
        level.pistolRecommended = configNode.getString("pistolRecommended", "0");
        level.rifleRecommended1 = configNode.getString("rifleRecommended1", "0");
        level.rifleRecommended2 = configNode.getString("rifleRecommended2", "0");

        level.handTutorialId = 0;

        level.isBossLevel = Boolean.parseBoolean(configNode.getString("isBossLevel", "false"));
        level.lastMission = Boolean.parseBoolean(configNode.getString("lastMission", "false"));

        level.dishesToServe = Float.parseFloat(configNode.getString("dishesToServe", "0"));
        level.customersToServe = Float.parseFloat(configNode.getString("customersToServe", "0"));

        // Only the exact text "light" gives a light shadow; any other value, or no key, leaves it
        // false.
        level.lightShadow = configNode.getString("shadowType", "dark").equals("light");

        // The defaults are the TutorialHand2 values turned into text, which is what
        // usesTutorialTiming compares against.
        level.tutorialIdleTime = Float.parseFloat(configNode.getString("tutorialIdleTime", ""+TutorialHand2.hintDelay));
        level.tutorialAfterClickTime = Float.parseFloat(configNode.getString("tutorialAfterClickTime", ""+TutorialHand2.hintDuration));

        level.chefTableSlots = Integer.parseInt(configNode.getString("chefTableSlots", "2"));

        level.musicPath = configNode.getString("musicPath", "");

        level.originalName = level.displayName;


        // When the key is absent, waitingTime is -1.
        level.waitingTime = Float.parseFloat(configNode.getString("waitingTime", "-1"));


        level.cellHeight = Integer.parseInt(configNode.getString("cellHeight", "0"));
        level.cellWidth = Integer.parseInt(configNode.getString("cellWidth", "0"));

        // These JSON subtrees are stored as they are, and each is null when its key is absent.
        level.dustBin = configNode.get("dustBin");
        level.orders = configNode.get("orders");
        level.bannedOrders = configNode.get("bannedOrders");
        level.tutorialHandTimerOrder = configNode.get("tutorialHandTimerOrder");
        level.containerTree = configNode.get("containerTree");


        if(configNode.has("customerFolder")) {
            // Splitting on "," keeps any spaces around the names.
            level.customerFolder = configNode.get("customerFolder").asString().split(",");
        }


        // The tutorial name is stored as its string hash. If Booster reports that tutorial as
        // already shown, the id goes back to 0, the same value as when the key is absent.
        if(configNode.has("showHandTutorial")) {
            int bIndex = PlatformService.computeStringHash(configNode.getString("showHandTutorial"));
            level.handTutorialId = bIndex;

            if (Booster.isTutorialShown(level.handTutorialId)) {
                level.handTutorialId = 0;
            }
        }

        // The spawner node may be missing. getStringOrDefault accepts null, so in that case every
        // spawner setting below takes its default.
        JsonValue customerSpawner = configNode.get("customerSpawner");

        level.initialTimer = Float.parseFloat(getStringOrDefault(customerSpawner, "initialTimer", "4"));
        level.customerCount = Integer.parseInt(getStringOrDefault(customerSpawner, "customerCount", "50"));
        level.noOfOrders = getStringOrDefault(customerSpawner, "noOfOrders", "1-1");

        level.timerForCustomer = getStringOrDefault(customerSpawner, "timerForCustomer", "10-10");

        level.customerStack = getStringOrDefault(customerSpawner, "customerStack", "1|2|2|3|3");
        // This must follow the assignment above, since it derives customerStackFormatted and
        // stackCustomersByIndex from that text.
        level.buildCustomerStack(level.customerStack);


        level.intervalBetweenTwoCustomerSpawn = getStringOrDefault(customerSpawner, "intervalBetweenTwoCustomerSpawn", "3-3");
        level.intervalBetweenStack = getStringOrDefault(customerSpawner, "intervalBetweenStack", "3-3");





        // An empty array rather than null, so callers can iterate without a null check.
        level.customerFolderOrder = new String[0];
        if (customerSpawner != null && customerSpawner.get("customerFolderOrder") != null) {
            level.customerFolderOrder = customerSpawner.get("customerFolderOrder").asStringArray();
        }

        // The percent sign is stripped before parsing, so "50%" gives 50.0 and "75" gives 75.0.
        level.priceGoal = Float.parseFloat(getStringOrDefault(customerSpawner,"priceGoal", "50%").replace("%", ""));
        level.useRandomSequence = Boolean.parseBoolean(getStringOrDefault(customerSpawner, "useRandomSequence", "false"));
        level.forceNonDuplicateCustomers = Boolean.parseBoolean(getStringOrDefault(customerSpawner, "forceNonDuplicateCustomers", "false"));
        level.limitSpawnedCustomers = Integer.parseInt(getStringOrDefault(customerSpawner,"limitSpawnedCustomers", "3"));


        // Both collections are recreated here, so parsing the same level again does not keep
        // entries from the earlier parse.
        level.objectProperties = new DictionaryKeyValue<>();
        level.glowVFXCustomers = new ArrayList<>();

        if(configNode.has("objectProperties")) {
            JsonValue pNode = configNode.get("objectProperties");
            JsonValue.JsonIterator nodeIterator = pNode.iterator();

            // Each entry is "value" or "value-tag". The key is stored lowercased with the first
            // part as its value. When the tag is "glowVFX", the key is added to glowVFXCustomers
            // in its original case. For example, "Chef": "red-glowVFX" stores chef -> red and adds
            // "Chef".
            while(nodeIterator.hasNext()) {
                JsonValue keyVal = nodeIterator.next();
                String k = keyVal.name;
                String v = keyVal.asString();
                String[] splitValues = v.split("-");
                // Splitting "---" on "-" gives an empty array, because trailing empty strings are
                // dropped, so this text is kept whole to avoid indexing past the end.
                if(v.equals("---")) {
                    splitValues = new String[1];
                    splitValues[0] = "---";
                }
                level.objectProperties.put(k.toLowerCase(), splitValues[0]);
                if(splitValues.length > 1) {
                    if(splitValues[1].equals("glowVFX")) {
                        level.glowVFXCustomers.add(k);
                    }
                }
            }
        }

        level.assistantProperties = configNode.get("assistantProperties");
        // Defaults to map 1 when the key is absent.
        level.bubbleMap = configNode.getInt("bubbleMap", 1);

        // forceBubbles and heuristic stay null when their keys are absent.
        if(configNode.get("forceBubbles") != null)
            level.forceBubbles =configNode.get("forceBubbles").asStringArray();


        if(configNode.get("heuristic") != null)
            level.heuristic =configNode.get("heuristic").asStringArray();

        // Both the text and the seconds come from the same key; the default "00:00" gives 0
        // seconds.
        level.levelTimeText = configNode.getString("levelTime", "00:00");
        level.levelTimeSeconds = parseLevelTime(configNode.getString("levelTime", "00:00"));

        level.bubbleGridOffsetX = Float.parseFloat(configNode.getString("bubbleGridOffsetX", "0"));
        level.bubbleGridOffsetY = Float.parseFloat(configNode.getString("bubbleGridOffsetY", "0"));

        // Defaults to 30 turns.
        level.noOfTurns = Integer.parseInt(configNode.getString("noOfTurns", "30"));

        // The format is "name-value", optionally followed by "_" and more parts. Only the first
        // part is used, e.g. "score-5000_rescueAnimals-3" gives objective score, value 5000 and
        // hasObjectiveSplit true. A name that does not exactly match an Objective constant throws
        // IllegalArgumentException, and a first part without "-value" throws
        // ArrayIndexOutOfBoundsException.
        String objectiveV = getStringOrDefault(configNode, "objective", "bubblesToBlast-80");
        String[] objectiveSplit = objectiveV.split("_");
        String[] firstValue = objectiveSplit[0].split("-");
        objectiveV = firstValue[0];
        level.objectiveValue = Float.parseFloat(firstValue[1]);
        level.objective = Objective.valueOf(objectiveV);
        if(objectiveSplit.length > 1) {
            level.hasObjectiveSplit = true;
        }
        level.hudAnim = configNode.getString("hudAnim", "bar4");
        level.minimapAttachment = configNode.getString("minimapAttachment", null);
        level.helpPanel = configNode.getString("helpPanel", null);
        level.boss = configNode.getString("boss", null);
        level.loadingAnim = configNode.getString("loadingAnim", "bomb");
        String giftBoxNV = configNode.getString("giftBox", null);
        // The gift box text is "name-m:ss". For example, "chest-1:30" gives giftBoxName "chest"
        // and giftBoxValue 90; a time part without a colon gives 0.
        if(giftBoxNV != null) {
            String[] splittedGift = giftBoxNV.split("-");
            String name = splittedGift[0];
            float value = parseLevelTime(splittedGift[1]);
            level.giftBoxName = name;
            level.giftBoxValue = value;
        }


        level.tutorialAnim = configNode.getString("tutorialAnim", null);

    }

    public final void buildCustomerStack(String customerStack) {
        // The map is replaced on every call, so it always matches the latest stack text.
        stackCustomersByIndex = new DictionaryKeyValue<>();
        StringBuilder newValue = new StringBuilder("");
        // "|" is escaped because String.split takes a regular expression. Each slot is either a
        // plain count or "count_nameA,nameB". For example, "1|2_bob,ann|3" gives
        // customerStackFormatted "1|2|3|" and maps slot 1 to [bob, ann].
        String[] splittedStack = customerStack.split("\\|");
        for (int i = 0; i < splittedStack.length; i++) {
            String str = splittedStack[i];
            if(str.contains("_")) {
                String[] splitValue = str.split("_");
                String correctValue = splitValue[0];
                String[] possibleCustomers = splitValue[1].split(",");
                ArrayList<String> customerNamesS = new ArrayList<>();
                for (int j = 0; j < possibleCustomers.length; j++) {
                    customerNamesS.add(possibleCustomers[j]);
                }
                newValue.append(correctValue);
                newValue.append("|");
                stackCustomersByIndex.put(i, customerNamesS);
            }
            else {
                newValue.append(str);
                newValue.append("|");
            }
        }
        this.customerStackFormatted = newValue.toString();
    }

    public static String getStringOrDefault(JsonValue configNode, String key, String defaultValue) {
        // Accepts a null node, which is what lets the optional customerSpawner block be read
        // without checks at each call site.
        if(configNode != null && configNode.has(key)) {
            return configNode.getString(key);
        }
        return defaultValue;
    }

    // Progress and shop state of the level, refreshed by LevelInfo.setCurrentLevel; a stored value
    // that comes back null falls back to the default.
    public int levelId;
    public int bestRank;
    /**
     * Cell size of the moving-decoration grid ("gridWidth"/"gridHeight" in the level config).
     */
    public int gridWidth;
    public int gridHeight;
    public boolean completed;
    public boolean locked;
    public boolean isBonusLevel;
    public boolean scaleEnemyHp;
    public String flagKey;
    public Boolean flagValue;
    public Boolean defaultFlagValue;
    public String itemKey;
    public Boolean usableValue;
    public Boolean defaultUsableValue;
    public String dailyPackValue;
    public String defaultDailyPackValue;
    public int amount;
    public String amountTier;
    public String defaultAmountTier;
    // Ammo each gun kind is expected to carry into the level.
    public float pistolSupply;
    public float primarySupply;
    public float meleeSupply;
    // Story data (jsonFiles story entries, read by readStoryData).
    public String musicPath;
    public String tutorial;
    public String tutorialAnimation;
    public String loadingAnimations;
    public String delayedScreen;
    public boolean introSkipped;
    /**
     * Each level starts with its own empty list.
     */
    public ArrayList<String> unlockedContainers = new ArrayList<String>();

    public int getLevelId() {
        return levelId;
    }

    public void setPlayed(boolean played) {
    }

    public void markComplete() {
        // Nothing in this class clears completed again.
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isIntroSkipped() {
        return introSkipped;
    }

    public String getDelayedScreen() {
        return delayedScreen;
    }

    public ArrayList<String> getUnlockedContainers() {
        return unlockedContainers;
    }

    /**
     * Copies the story settings of one entry onto the level; missing keys keep what the level has.
     */
    public static void readStoryData(JsonValue entry, Level level) {
        // Values read here replace those from parseLevelData, so the call must come after parsing
        // for the story settings to win. The intro flag is read from the key "skipIntro", not from
        // a key named after the field.
        level.musicPath = entry.getString("musicPath", level.musicPath);
        level.tutorial = entry.getString("tutorial", level.tutorial);
        level.tutorialAnimation = entry.getString("tutorialAnimation", level.tutorialAnimation);
        level.loadingAnimations = entry.getString("loadingAnimations", level.loadingAnimations);
        level.delayedScreen = entry.getString("delayedScreen", level.delayedScreen);
        level.introSkipped = entry.getBoolean("skipIntro", level.introSkipped);
    }

}
