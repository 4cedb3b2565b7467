package com.taltavik.newgameproject.shop;

public class LootCrateStats {

    public static LootCratePercentages commonPercentages;
    public static LootCratePercentages rarePercentages;
    public static LootCratePercentages legendaryPercentages;

    public static LootCrateItems commonItems;
    public static LootCrateItems rareItems;
    public static LootCrateItems epicItems;
    public static LootCrateItems legendaryItems;

    /**
     * Chances are cumulative percentage widths read against a 1 to 100 roll; legendary gets
     * whatever is left.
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
     * A unit wins rolls in the half-open range (minRoll, maxRoll]; the ranges of one table should
     * not overlap.
     */
    public static class LootCrateItemUnit{
        public String itemId;
        public int amount;
        public float minRoll;
        public float maxRoll;
    }
}
