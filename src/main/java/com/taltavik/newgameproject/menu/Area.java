/*
 * Holds one numbered area's levels and its side missions, which the constructor parses one per
 * child of the given JSON node. Two missions are chosen for the area and saved in Storage under
 * selectedMissionsKey as one '_'-joined string with four fields per mission: type name, wave index
 * and two saved floats. When that string already exists it is parsed back instead, and each group
 * is matched to a mission by type name. MissionInfo.saveProgress later rewrites the matching group
 * in place. Levels are attached afterwards through addLevel, and MissionInfo.activate picks the
 * last of them to play on.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class Area {
    public ArrayList<Level> levels;
    public int areaNumber;
    public String selectedMissionsKey;
    public final String gameOverCountKey;
    public NumberPool<Integer> missionPool;
    public ArrayList<MissionInfo> missions;
    public ArrayList<MissionInfo> selectedMissions;


    public Area(int areaNum, JsonValue node) {
        missionPool = new NumberPool<>(new Integer[]{1005, 1007, 1006});
        selectedMissionsKey =  areaNum + "_" + "SELECTED_MISSIONS";
        gameOverCountKey =  areaNum + "_" + "_GAMEOVER_COUNT";
        int gameOverCount = Integer.parseInt(Storage.getString(gameOverCountKey, "0"));
        levels = new ArrayList<Level>();
        this.areaNumber = areaNum;
        missions = new ArrayList<MissionInfo>();
        selectedMissions = new ArrayList<MissionInfo>();

        // missionIndex records JSON order, so missions.get(i) and a pool value i refer to the same
        // entry.
        for (int i = 0; i < node.size; i++) {
            JsonValue child = node.get(i);
            MissionInfo mission = new MissionInfo(child);
            mission.missionIndex = i;
            missions.add(mission);
        }

        // Pool values index straight into missions, so the node needs at least three children for
        // missions.get to succeed.
        missionPool = new NumberPool<Integer>(new Integer[]{0, 1, 2});

        // An empty stored string means nothing was saved for this area yet, so a fresh selection
        // is made and written.
        if (Storage.getString(selectedMissionsKey, "").equals("")) {
            // Select 2 missions
            selectedMissions.add(missions.get(missionPool.next()));
            selectedMissions.add(missions.get(missionPool.next()));

            String savePack = "";
            for (int i = 0; i < selectedMissions.size(); i++) {
                savePack += selectedMissions.get(i).challengeType + "_";
                // Each group is the type, a random index below that mission's wave count, then
                // -999 for both saved values, e.g.
                // 'TimeChallenge_1_-999_-999_WaveChallenge_0_-999_-999'; splitting this later
                // relies on type names containing no '_'.
                savePack += PlatformService.randomIntBelow(selectedMissions.get(i).waves.length) + "_";

                savePack += "-999_-999";
                // The joiner goes only between groups, so the string never ends with '_'.
                if (i != selectedMissions.size() - 1) {
                    savePack += "_";
                }
            }

            Storage.putString(selectedMissionsKey, savePack);
        } else {
            String missionsPack = Storage.getString(selectedMissionsKey, "");
            String[] missionsValues = Utility.splitBy(missionsPack, "_");

            // Every four fields form one group; a group whose type matches no mission adds
            // nothing.
            for (int i = 0; i < missionsValues.length; i += 4) {
                for (int j = 0; j < missions.size(); j++) {
                    if (missions.get(j).challengeType.equals(missionsValues[i])) {
                        selectedMissions.add(missions.get(j));
                        missions.get(j).currentIndex = Integer.parseInt(missionsValues[i + 1]);
                        // -999 is the unset marker, so a random index is drawn in its place.
                        if (missions.get(j).currentIndex == -999) {
                            missions.get(j).randomizeIndex();
                        }
                        missions.get(j).savedValue1 = Float.parseFloat(missionsValues[i + 2]);
                        missions.get(j).savedValue2 = Float.parseFloat(missionsValues[i + 3]);
                        // Writes the restored index back together with the parsed floats.
                        missions.get(j).saveProgress(missions.get(j).currentIndex,missions.get(j).savedValue1,missions.get(j).savedValue2);
                        break;
                    }
                }
            }
        }
    }

    public void addLevel(Level level) {
        levels.add(level);
    }

    /**
     * Compares the challengeId codes (1005, 1007 or 1006, set in MissionInfo) against the selected
     * missions only, not all parsed ones.
     */
    public boolean hasSelectedMissionType(int selectedMissionId) {
        for (int i = 0; i < selectedMissions.size(); i++) {
            if (selectedMissions.get(i).challengeId == selectedMissionId)
                return true;
        }
        return false;
    }

    /**
     * A mission is open when it is one of the two picked for the area.
     */
    public boolean isMissionUnlocked(int missionIndex) {
        // An index outside 0..missions.size()-1 gives false instead of throwing.
        return missionIndex >= 0 && missionIndex < missions.size() && selectedMissions.contains(missions.get(missionIndex));
    }

    /**
     * Returns false as soon as any level reports isUnlocked, and true for an area with no levels.
     */
    public boolean allLevelsCompleted() {
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).isUnlocked())
                return false;
        }
        return true;
    }

    /**
     * One side mission read from a JSON child; as an inner class it reads the enclosing area's
     * selectedMissionsKey and levels.
     */
    public class MissionInfo {
        public float[] waves;
        public float[] timers;
        public float hpMultiplier;
        public float xpMultiplier;
        public float cashMultiplier;
        public int challengeId;
        /**
         * -999 marks no index chosen yet; buildGoalText and the saved pack use currentIndex to
         * pick an entry from waves and timers.
         */
        public int currentIndex = -999;
        /**
         * The two floats kept in this mission's group of the saved pack.
         */
        public float savedValue1, savedValue2;
        public float cash, gold;
        public String challengeType;
        public int missionIndex;
        /**
         * The area's last level, which the mission is played on; set by activate.
         */
        public Level bossLevel, selectedLevel;
        public int staminaCost;
        public float riflePower, pistolPower, meleePower;


        /**
         * The Waves, Timer, multiplier, cash, gold and staminaCost entries must be present and
         * numeric; unlike the power values below, a failure here is not caught.
         */
        public MissionInfo(JsonValue node) {
            challengeType = node.name;

            // Type names map to codes 1005, 1007 and 1006; any other name leaves challengeId at 0.
            if (challengeType.equals("BossChallenge")) challengeId = 1005;
            else if (challengeType.equals("TimeChallenge")) challengeId = 1007;
            else if (challengeType.equals("WaveChallenge")) challengeId = 1006;

            waves = parseFloatArray(node.getString("Waves"));
            timers = parseFloatArray(node.getString("Timer"));

            // currentIndex still holds its -999 initializer here, so every mission starts with a
            // random index below waves.length, which restoring from Storage may replace.
            if (currentIndex == -999 && waves != null)
                currentIndex = PlatformService.randomIntBelow(waves.length);

            // Wave challenges drop the parsed Timer values and get one -999 timer per wave, so
            // timers.length equals waves.length for randomizeIndex.
            if (node.name.equals("WaveChallenge")) {
                timers = new float[waves.length];
                for (int i = 0; i < waves.length; i++) {
                    timers[i] = -999;
                }
            }

            hpMultiplier = Float.parseFloat(node.getString("hpMultiplier"));
            xpMultiplier = Float.parseFloat(node.getString("xpMultiplier"));
            cashMultiplier = Float.parseFloat(node.getString("cashMultiplier"));

            cash = Float.parseFloat(node.getString("cash"));
            gold = Float.parseFloat(node.getString("gold"));
            staminaCost = Integer.parseInt(node.getString("staminaCost"));
            // With Game.freeStamina set, every mission costs 0 stamina whatever the JSON says.
            if(Game.freeStamina){
                staminaCost = 0;
            }
            // The three power values are read in order; the first failure leaves that one and the
            // ones after it at 0.
            try {
                riflePower = Float.parseFloat(node.getString("riflePower"));
                pistolPower = Float.parseFloat(node.getString("pistolPower"));
                meleePower = Float.parseFloat(node.getString("meleePower"));
            } catch (Exception ignored) {
            }

            buildGoalText();
        }

        /**
         * Rereads the stored pack, overwrites the index and both values in the group whose type
         * matches, and joins the fields back with '_'. Floats are written in Java's float form, so
         * -999 becomes '-999.0', which Float.parseFloat reads back unchanged. If no group matches,
         * the pack is rewritten as it was and currentIndex is left alone.
         */
        public void saveProgress(int index, float value1, float value2) {
            String missionsPack = Storage.getString(selectedMissionsKey, "");
            String[] missionsValues = Utility.splitBy(missionsPack, "_");

            for (int k = 0; k < missionsValues.length; k += 4) {
                if (missionsValues[k].equals(challengeType)) {
                    missionsValues[k + 1] = index + "";
                    missionsValues[k + 2] = value1 + "";
                    missionsValues[k + 3] = value2 + "";
                    currentIndex = index;
                }
            }

            String savePack = "";
            for (int j = 0; j < missionsValues.length; j++) {
                savePack += missionsValues[j];
                if (j != missionsValues.length - 1) {
                    savePack += "_";
                }
            }
            Storage.putString(selectedMissionsKey, savePack);
        }

        /**
         * Makes this the mission being played (AreaInfo.currentMission).
         */
        public void activate() {
            // With no levels added yet, both fields become null.
            bossLevel = selectedLevel = levels.size() == 0 ? null : levels.get(levels.size() - 1);
            AreaInfo.currentMission = this;
        }

        public void randomizeIndex() {
            // Draws from timers.length, which for wave challenges equals the wave count set in the
            // constructor.
            currentIndex = PlatformService.randomIntBelow(timers.length);
        }

        /**
         * Splits on commas and parses each piece, e.g. '10,20.5' gives {10.0, 20.5}; a non-numeric
         * piece throws NumberFormatException.
         */
        public float[] parseFloatArray(String line) {
            String[] vals = Utility.splitBy(line, ",");
            float[] floats = new float[vals.length];
            for (int i = 0; i < floats.length; i++) {
                floats[i] = Float.parseFloat(vals[i]);
            }
            return floats;
        }

        /**
         * Reads waves and timers at currentIndex, so currentIndex must already be valid; in the
         * constructor it is the random index drawn above.
         */
        public void buildGoalText() {
            int waveNumber = currentIndex;
            String objectives;
            String goalText = "";
            boolean isBossChallenge = challengeId == 1005;
            boolean isWaveChallenge = challengeId == 1006;

            // Boss challenges build no goal text
            if (!isBossChallenge) {
                if (isWaveChallenge) {
                    // The int cast truncates the wave value, e.g. 12.0 gives 'Complete wave 12'.
                    objectives = "Complete wave " + (int) waves[currentIndex];

                    goalText = "Goal: Wave " + (int) waves[currentIndex];
                } else {
                    // Time challenges also show the timer at the same index, formatted by
                    // Time.formatMinutesLabel.
                    objectives = "Complete wave " + (int) waves[currentIndex] + " within " + Time.formatMinutesLabel((int) timers[currentIndex]);

                    goalText = "Goal: Wave  " + (int) waves[currentIndex];
                }
            }
        }
    }
}
