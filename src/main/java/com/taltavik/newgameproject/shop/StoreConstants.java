/*
 * Holds store constants: item keys, reward amounts and gadget names with string-hash ids, grouped
 * in nested classes. statLabels maps "prefix_index" keys to stat captions for getStatLabel.
 * packIdsByGroup holds pack names by group key; SidePacksManager reads groups "13" and "14" from
 * it, and nothing here fills it. releaseData sets both maps to null.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class StoreConstants {

    public static class ItemTypes {
    }
    public static class RegularCreditsPack
    {
    }
    public static class PremiumCreditsPack
    {
    }
    public static class ComboPacks
    {
    }

    /**
     * Storage keys for social rewards, each granting likeRewardAmount (15) premium currency.
     */
    public static class FreePremiumCurrency {
        public static String facebookLikeKey = "facebookLike";
        public static String twitterLikeKey = "twitterLike";
        public static String youtubeLikeKey = "youtubeLike";
        public static int likeRewardAmount = 15;
    }

    public static class Gadgets {
        public static String lifeKey = "life";
        public static String bulletsKey = "bullets";
        public static String energyDrinkKey = "energyDrink";
        /**
         * Item that buys back the gun held when the game was paused (ScreenPause.pausedGun).
         */
        public static String pausedGunKey = "pausedGun";
        public static class HeavyDrone{
            public static final String NAME = "heavyDrone";
            /**
             * Computed from the same string as NAME when the class initialises, so the id and NAME
             * stay in step.
             */
            public static final int heavyDroneId = PlatformService.computeStringHash("heavyDrone");
            public static class Attribute{
            }
        }

        public static class MachineGunDrone{
            public static final String NAME = "machineGunDrone";
            public static final int machineGunDroneId = PlatformService.computeStringHash("machineGunDrone");
            public static class Attribute{
            }
        }


        public static class ChaserDrone{
            public static final String NAME = "chaserDrone";
            public static final int chaserDroneId = PlatformService.computeStringHash("chaserDrone");
            public static class Attribute{
            }
        }

        public static class AirStrike{
            public static final String NAME = "airstrike";
            public static final int airStrikeId = PlatformService.computeStringHash("airstrike");
            public static class Attribute{
            }
        }

        public static class Adrenaline{
            public static final String NAME = "adrenaline";
            public static final int adrenalineId = PlatformService.computeStringHash("adrenaline");
            public static class Attribute{
            }
        }


    }

    /**
     * After this, getStatLabel needs initStatLabels to run again. packIdsByGroup is not rebuilt
     * anywhere here.
     */
    public static void releaseData() {
        statLabels = null;
        packIdsByGroup = null;
    }

    public static class Character {

        public static class ID{
        }

        public static class Attribute{
        }
    }

    public static class Melee {

        public static class ID {
        }

        public static class Attribute{
        }
    }

    public static class Gun {

        public static class PISTOL_GUN_ID {
        }

        public static class RIFFLE_GUN_ID {
        }

        public static class Attribute{
        }
    }


    public static class DailyPacks {
    }

    public static class NonConsumablesID{
    }

    public static class Consumables{
    }

    public static class RewardsOnAdReturn
    {
        /**
         * Ad-return rewards: 2 units under premiumCurrencyKey and 3 under staminaKey.
         */
        public static String premiumCurrencyKey = "premiumCurrency";
        public static int premiumRewardCount = 2;
        public static String staminaKey = "stamina";
        public static int staminaRewardCount = 3;
    }

    public static DictionaryKeyValue<String, String> statLabels;
    /**
     * Keyed by group number as a string; each value is an array of pack labels that
     * getPackIdByName turns into ids.
     */
    public static DictionaryKeyValue<String, String[]> packIdsByGroup;

    /**
     * Guns and melee items share GUN_ and MELEE_ keys by stat index; characters use CHARACTER_;
     * other items use their own name as the prefix.
     */
    public static void initStatLabels() {
        statLabels = new DictionaryKeyValue<String, String>();

        statLabels.put("GUN_0", "DAMAGE");
        statLabels.put("GUN_1", "CLIP SIZE");
        statLabels.put("GUN_2", "RANGE");
        statLabels.put("GUN_3", "CRIT CHANCE");
        statLabels.put("GUN_4", "CRIT DAMAGE");

        statLabels.put("CHARACTER_0", "DAMAGE");
        statLabels.put("CHARACTER_1", "CRIT CHANCE");
        statLabels.put("CHARACTER_2", "MONEY REWARD");

        statLabels.put("MELEE_0", "DAMAGE");
        statLabels.put("MELEE_1", "CRIT CHANCE");
        statLabels.put("MELEE_2", "CRIT DAMAGE");

        statLabels.put("airstrike_0", "DAMAGE");
        statLabels.put("airstrike_1", "CRIT CHANCE");
        statLabels.put("airstrike_2", "CRIT DAMAGE");

        statLabels.put("adrenaline_0", "DAMAGE");
        statLabels.put("adrenaline_1", "DURATION");

        statLabels.put("machineGunDrone_0", "DAMAGE");
        statLabels.put("machineGunDrone_1", "BULLETS");

        statLabels.put("chaserDrone_0", "DAMAGE");
        statLabels.put("chaserDrone_1", "BULLETS");

        statLabels.put("heavyDrone_0", "HEALTH");
        statLabels.put("heavyDrone_1", "BULLETS");
    }



    /**
     * Builds the key from the item's category: categories 7 and 1 give "GUN_" and 8 gives
     * "MELEE_". Any other category uses the item's own name, so item "airstrike" with id 2 looks
     * up "airstrike_2", which is "CRIT DAMAGE". A gun with id 3 reads "GUN_3", which is "CRIT
     * CHANCE".
     */
    public static String getStatLabel(String internalItemName, int id)
    {
        int category = InformationCenter.getCategory(internalItemName);
        String postFixString = internalItemName + "_";

        if (category == 7 || category == 1)
            postFixString = "GUN_";
        else if (category == 8)
            postFixString = "MELEE_";

        return statLabels.get(postFixString + id);
    }

    /**
     * Only sub-category 0 gets a discount (10%); sub-category 1 and every other value get 0.
     */
    public static float getDiscountRate(int subCategory) {

        if (subCategory == 1)
            return 0f;

        if (subCategory == 0)
            return 0.1f;

        // by default no discount
        return 0f;
    }


}
