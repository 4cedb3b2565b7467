/*
 * Builds the rank table from the bundled jsonFiles/ranks.json. loadRanks parses the file and
 * parseRanks turns each child of the root's first child into a Rank numbered from 1, with an xp
 * threshold, a name, reward name/count strings and unlock ids. The getters take that 1-based rank
 * number, so loadRanks must run first, and rank 0 or a number above getRankCount throws.
 * grantAllRankUnlocks then pushes every rank's unlocks into InformationCenter.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.DictionaryKeyValue;

public class PlayerRankInfo {

    public static Rank[] ranks;

    public static void parseRanks(JsonValue rankNodes) {
        // The rank entries are the children of the root's first child, and their count sizes the
        // array.
        rankNodes = rankNodes.child();
        int rankCount = rankNodes.size;
        ranks = new Rank[rankCount];
        String name;
        float xp;
        JsonValue rankNode, rewardsNode, unlocksNode;
        DictionaryKeyValue<String, String> rewards;
        String[] unlocks;
        for (int i = 0; i < rankCount; i++) {
            rankNode = rankNodes.get(i);
            name = rankNode.get("Name").asString().trim();
            // XP is read as a string and then parsed as a float, so the value may be written in
            // the JSON either as a number or as a numeric string.
            xp = Float.parseFloat(rankNode.get("XP").asString().trim());
            rewardsNode = rankNode.get("Rewards");
            rewards = new DictionaryKeyValue<>();
            // A rank without "Rewards" or "Unlocks" gets an empty dictionary or a zero-length
            // array, never null.
            if (rewardsNode != null) parseRewards(rewardsNode, rewards);
            unlocksNode = rankNode.get("Unlocks");
            unlocks = new String[unlocksNode == null ? 0 : unlocksNode.size];
            if (unlocksNode != null) parseUnlocks(unlocksNode, unlocks);
            // The array position i becomes rank level i + 1, which is why the getters subtract 1.
            ranks[i] = new Rank(i + 1, xp, name, rewards, unlocks);
        }
    }

    public static void parseRewards(JsonValue rewardsNode, DictionaryKeyValue<String, String> rewards) {
        for (int i = 0; i < rewardsNode.size; i++) {
            JsonValue rewardNode = rewardsNode.get(i);
            // Each child's name becomes the reward name and its value is kept as a string, which
            // giveReward later parses as a float count.
            rewards.put(rewardNode.name, rewardNode.asString());
        }
    }

    public static void parseUnlocks(JsonValue unlocksNode, String[] unlocks) {
        for (int i = 0; i < unlocksNode.size; i++) {
            unlocks[i] = unlocksNode.get(i).asString();
        }
    }

    public static String getRankName(int rankNumber) {
        return ranks[rankNumber - 1].name;
    }

    public static float getRankXp(int rankNumber) {
        return ranks[rankNumber - 1].xp;
    }

    public static DictionaryKeyValue<String, String> getRankRewards(int rankNumber) {
        return ranks[rankNumber - 1].rewards;
    }

    public static String[] getRankUnlocks(int rankNumber) {
        return ranks[rankNumber - 1].unlocks;
    }

    public static int getRankCount() {
        return ranks.length;
    }

    public static void loadRanks() {
        JsonValue rankDataConfigNode = new JsonReader().parse(Gdx.files.internal("jsonFiles/ranks.json"));
        parseRanks(rankDataConfigNode);
    }

    public static void clearRanks() {
        ranks = null;
    }

    public static class Rank {
        public int level;
        public float xp;
        public String name;
        public DictionaryKeyValue<String, String> rewards;
        public String[] unlocks;

        public Rank(int level, float xp, String name, DictionaryKeyValue<String, String> rewards, String[] unlocks) {
            this.level = level;
            this.xp = xp;
            this.name = name;
            this.rewards = rewards;
            this.unlocks = unlocks;
        }

        /**
         * Joins level, name and xp with single spaces.
         */
        public String toString() {
            return level + " " + name + " " + xp;
        }
    }

    public static void grantAllRankUnlocks() {
        for (int i = 0; i < ranks.length; i++) {
            try {
                // Each rank is handled inside its own try, so a failure for one rank is printed
                // and the remaining ranks still get their unlocks.
                InformationCenter.setStateAll(ranks[i].unlocks, ranks[i].level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
