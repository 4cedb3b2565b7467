/*
 * Builds a loot crate of three items and grants each item as it is picked. generate maps the crate
 * rarity to a set of item-rarity chances from LootCrateStats, rolls an item rarity for each slot,
 * fetches that rarity's item table, and pickItemForRoll finds the unit whose roll range covers a
 * random number. The placeholder ids "WeaponPart" and "Skill" are replaced by a concrete item or
 * skill, and giveReward applies the prize before the item is returned. LootCrateStats.load must
 * have run so the tables are set.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.LootCrateStats.LootCrateItems;
import com.taltavik.newgameproject.shop.LootCrateStats.LootCratePercentages;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class LootCrate {

    /**
     * Filled by generate; an entry is null when no unit's range covers the roll.
     */
    public Item items[];
    public CrateRarity rarity;

    public static LootCrate generate(CrateRarity rarity){
        Debug.logInfo("---------generatingLootCrate-------");
        Debug.logInfo("rarity: "+rarity);
        LootCrate lc = new LootCrate();
        lc.items = new Item[3];
        lc.rarity = rarity;
        LootCratePercentages percentages = getPercentages(rarity);

        for(int i=0;i<lc.items.length;i++){
            Debug.logInfo("Picking Item Rarity");
            ItemRarity itemRarity = rollRarity(percentages);
            Debug.logInfo("itemRarity chosen: "+itemRarity);
            LootCrateItems lootItems = getItemsForRarity(itemRarity);
            Item item = pickItem(lootItems,itemRarity);
            lc.items[i] = item;
        }
        Debug.logInfo("==generated==");
        return lc;
    }

    public enum CrateRarity{
        Common,Rare,Legendary
    }

    public enum ItemRarity{
        Common(), Rare(), Epic(), Legendary()
    }

    /**
     * quantity is the table amount, or, for part items, the part count after the reward.
     */
    public static class Item{
        public ItemRarity rarity;
        public String name;
        public int quantity;

        @Override
        public String toString(){
            return rarity+": "+quantity+" "+name;
        }
    }

    /**
     * Draws names from a NumberPool over the rarity's id list until one whose Information is not
     * built turns up, and returns null when the pool runs out.
     */
    public static String pickItemName(ItemRarity rarity){
        ArrayList<String> nameList = getItemNamesForRarity(rarity);
        String[] list = (String[])nameList.toArray();
        NumberPool<String> pool = new NumberPool<>(list,false);
        String val = pool.next();

        while (val != null) {
            if (!InformationCenter.getInformation(val).isBuilt) {
                return val;
            }
            val = pool.next();
        }
        return null;
    }

    /**
     * Each item rarity reads one InformationCenter id list; a null rarity gives null.
     */
    public static ArrayList<String> getItemNamesForRarity(ItemRarity rarity){
        if(rarity == ItemRarity.Common){
            return InformationCenter.comboIds;
        }else if(rarity == ItemRarity.Rare){
            return InformationCenter.dailyIds;
        }else if(rarity == ItemRarity.Epic){
            return InformationCenter.weeklyIds;
        }else if(rarity == ItemRarity.Legendary){
            return InformationCenter.pendingIds;
        }
        return null;
    }

    /**
     * Rare and null crate rarities both fall through to rarePercentages.
     */
    public static LootCratePercentages getPercentages(CrateRarity rarity){
        if(rarity == CrateRarity.Common){
            return LootCrateStats.commonPercentages;
        }else if(rarity == CrateRarity.Legendary){
            return LootCrateStats.legendaryPercentages;
        }
        return LootCrateStats.rarePercentages;
    }

    public static Item pickItem(LootCrateItems lcItems, ItemRarity rarity){
        // The same number is then compared against the minRoll and maxRoll of each unit in the
        // table.
        int randomNo = PlatformService.randomIntInRange(1,101);
        Debug.logInfo("picking item... ");
        return pickItemForRoll(lcItems,rarity,randomNo);
    }

    public static Item pickItemForRoll(LootCrateItems lcItems, ItemRarity rarity, int randomNo){
        Debug.logInfo("randomNo: "+randomNo);
        for(int i=0;i<lcItems.units.length;i++){
            // minRoll is exclusive and maxRoll inclusive: with units 0–70 and 70–100, roll 70
            // picks the first unit and roll 71 the second.
            if(randomNo > lcItems.units[i].minRoll && randomNo <= lcItems.units[i].maxRoll){
                Item item = new Item();
                String itemId = lcItems.units[i].itemId;
                Debug.logInfo("item picked: "+itemId);
                // The id comparisons ignore case, so "weaponpart" is also treated as the
                // placeholder.
                if(itemId.toUpperCase().equals("WeaponPart".toUpperCase())){
                    itemId = pickItemName(rarity);
                    if(itemId == null){
                        Debug.logInfo("item invalid. picking again..: ");
                        // Rerolls below this unit's lower bound, so the reroll lands on a lower
                        // unit; the lowest unit rerolls above its upper bound instead.
                        randomNo = lcItems.units[i].minRoll < 1 ? PlatformService.randomIntInRange((int)lcItems.units[i].maxRoll + 1,101) : PlatformService.randomIntInRange(1,(int)lcItems.units[i].minRoll + 1);
                        // Recursion ends once a unit resolves to a name, a non-placeholder unit is
                        // hit, or no range matches and null is returned.
                        return pickItemForRoll(lcItems,rarity,randomNo);
                    }
                }else if(itemId.toUpperCase().equals("Skill".toUpperCase())){
                    Debug.logInfo("Picking random skill..");
                    // pickRandomSkill gives null when every skill is already available.
                    itemId = pickRandomSkill();
                }

                item.name = itemId;
                item.quantity = lcItems.units[i].amount;
                item.rarity = rarity;

                // The reward is applied before quantity is overwritten, so giveReward sees the
                // table amount.
                giveReward(item);

                if(InformationCenter.containsItem(itemId)){
                    Information info = InformationCenter.getInformation(itemId);
                    if(info.hasParts()){
                        // For part items the returned quantity is the part count after the reward;
                        // for example, 2 of 5 parts becomes 3.
                        item.quantity = info.currentParts;
                    }
                }

                Debug.logInfo("item selected: "+item);
                return item;
            }
        }
        return null;
    }

    public static void giveReward(Item item){
        Debug.logInfo("giving reward....");
        Information info = InformationCenter.getInformation(item.name);
        // Parts are capped at maxParts, and reaching it equips the item by its save key; the count
        // is saved in both cases.
        if(info != null && info.hasParts()){
            info.currentParts++;
            if(info.currentParts >= info.maxParts){
                info.currentParts = info.maxParts;
                InformationCenter.equipItem(info.saveKey);
            }
            Debug.logInfo("reward part: "+info +", "+info.currentParts);
            info.saveParts();
        }else if(info != null && info.category == 10 && SkillsTracker.hasSkill(info.itemName)){
            Debug.logInfo("activateSkill "+item.name);
            SkillsTracker.activateSkill(info.itemName,item.quantity);
        }else{
            PlayerProfile.giveReward(item.name,item.quantity+"");
        }
    }

    public static String pickRandomSkill(){
        ArrayList<Skill> skillList = SkillsTracker.getAllSkills();
        // The list is copied into an array because NumberPool takes an array.
        Skill[] skills = new Skill[skillList.size()];
        for(int i=0;i<skills.length;i++){
            skills[i] = skillList.get(i);
        }

        NumberPool<Skill> pool = new NumberPool<>(skills,false);
        Skill skill = pool.next();
        while(skill != null){
            if(!InformationCenter.isAvailable(skill.skillName)){
                return skill.skillName;
            }
            skill = pool.next();
        }
        return null;
    }

    public static LootCrateItems getItemsForRarity(ItemRarity rarity){
        if(rarity == ItemRarity.Common){
            return LootCrateStats.commonItems;
        }else if(rarity == ItemRarity.Rare){
            return LootCrateStats.rareItems;
        }else if(rarity == ItemRarity.Epic){
            return LootCrateStats.epicItems;
        }
        // Legendary and null both fall through to legendaryItems.
        return LootCrateStats.legendaryItems;
    }

    public static ItemRarity rollRarity(LootCratePercentages percentages){
        int randomNo = PlatformService.randomIntInRange(1,101);
        Debug.logInfo("rolling item rarity random: "+randomNo);
        // Chances act as cumulative thresholds. With common 60, rare 30 and epic 8, roll 50 gives
        // Common, 75 gives Rare, 95 gives Epic and 99 gives Legendary.
        if(randomNo <= percentages.commonChance){
            return ItemRarity.Common;
        }else if(randomNo > percentages.commonChance && randomNo <= (percentages.commonChance + percentages.rareChance)){
            return ItemRarity.Rare;
        }else if(randomNo > (percentages.commonChance + percentages.rareChance) && randomNo <= (percentages.commonChance + percentages.rareChance+ percentages.epicChance)){
            return ItemRarity.Epic;
        }
        // Any roll above the three summed chances is Legendary, so Legendary gets whatever share
        // remains.
        return ItemRarity.Legendary;
    }

}
