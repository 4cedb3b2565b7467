/*
 * Holds loot tables read from a JSON asset with libGDX Json. For each crate rarity it keeps the
 * chance of each item rarity, and for each item rarity it keeps units that map a roll range to an
 * item id and an amount. LootCrate reads these static fields, so load must run before any crate is
 * generated.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class LootCrateStats {

    public static LootCratePercentages commonPercentages;
    public static LootCratePercentages rarePercentages;
    /**
     * There are no epic crate percentages; LootCrate.getPercentages sends Rare and unknown crates
     * to rarePercentages.
     */
    public static LootCratePercentages legendaryPercentages;

    public static LootCrateItems commonItems;
    public static LootCrateItems rareItems;
    public static LootCrateItems epicItems;
    public static LootCrateItems legendaryItems;

    /**
     * Reads the chances per crate rarity and the item table per item rarity from jsonFiles/lootCrates.json,
     * whose keys are the names of these fields.
     */
    public static void load() {
        Json json = new Json();
        JsonValue root = new JsonReader().parse(Gdx.files.internal("jsonFiles/lootCrates.json"));
        commonPercentages = json.readValue(LootCratePercentages.class, root.get("commonPercentages"));
        rarePercentages = json.readValue(LootCratePercentages.class, root.get("rarePercentages"));
        legendaryPercentages = json.readValue(LootCratePercentages.class, root.get("legendaryPercentages"));
        commonItems = json.readValue(LootCrateItems.class, root.get("commonItems"));
        rareItems = json.readValue(LootCrateItems.class, root.get("rareItems"));
        epicItems = json.readValue(LootCrateItems.class, root.get("epicItems"));
        legendaryItems = json.readValue(LootCrateItems.class, root.get("legendaryItems"));
    }

    /**
     * The chances are summed into cumulative thresholds by LootCrate.rollRarity; Legendary has no
     * field and takes the remainder.
     */
    public static class LootCratePercentages{
        public float commonChance;
        public float rareChance;
        public float epicChance;
    }

    public static class LootCrateItems{
        public LootCrateItemUnit[] units;
    }

    /**
     * A unit matches a roll above minRoll and at most maxRoll; itemId may be the placeholder
     * "WeaponPart" or "Skill".
     */
    public static class LootCrateItemUnit{
        public String itemId;
        public int amount;
        public float minRoll;
        public float maxRoll;
    }
}
