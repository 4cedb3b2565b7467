/*
 * Holds one shop item's data read from JSON, together with its saved progress: a tier level for
 * each upgrade slot, a part count and a built flag. It also answers the shop UI's questions, such
 * as purchase status codes, cost text and build times. populate reads the item-wide info node,
 * calls loadSavedLevels to restore levels from Storage, and then fills the table
 * units[slot][tier]. It may also overwrite cost index 2 from a cached store price. Level changes
 * are written back under saveKey as a bar-separated string, parts under itemName + "_parts".
 * Finishing timed builds is handled by ItemBuilder's queue, and Game.allItemsFree clears unlock
 * costs and item-level times.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.MessageNotificationOnGUIPurchase;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;

public class Information {
    public String displayName;
    public String description;
    public boolean isHidden;
    public boolean consumable;
    public boolean isSpecial;
    public boolean equipable;
    public Cost unlockCost;
    public Cost buildCost;
    public long unlockBuildTime;
    public long purchaseBuildTime;
    public long purchaseBuildTimeGold;
    /**
     * units[slot][tier] holds each slot's tier data; levels[slot] indexes into units[slot], so
     * getCurrentValue reads units[i][levels[i]].
     */
    public InformationUnit[][] units;
    /**
     * Chooses which branch getPurchaseStatus takes; it is turned on by loadSavedLevels when saved
     * levels exist, by handleAction action 2 and by restorePurchase.
     */
    public boolean purchaseMode;
    public int[] levels;
    /**
     * Storage key for the level string, taken from the attribute node's name; loadSavedLevels
     * reads the same key.
     */
    public String saveKey;
    public boolean isBuilt;
    public String title = "";
    /**
     * The discounts are percentages used by getCostText: a cost of 200 with a discount of 25 shows
     * 200 - 50 = 150.0.
     */
    public float scale = 0, unlockDiscount, buildDiscount, rate = 0;
    public boolean cannotBeUpgraded;
    public int category;
    public final String itemName;
    public int currentParts, maxParts,displayOrder;
    public boolean isAvailable;
    public String currencySymbol;
    public int useCount = 0;
    public int maxCountAllowed = 9999999;
    public String weaponType;
    /**
     * Set when the regional (India) shop file lists the item too.
     */
    public boolean hasIndiaVariant;
    public int state;
    public boolean equipped;

    public Information(String itemName, int category) {
        this.itemName = itemName;
        this.category = category;
    }

    public void populate(JsonValue attributeNode, int shopType, JsonValue effectVarietyInfoNode) {
        Debug.logInfo("POPULATE INFORMATION FOR " + attributeNode.name);
        saveKey = attributeNode.name;
        // The tier loop below skips a child named ItemInfo, so the slot table is one shorter than
        // the child count when an info node is passed.
        int arrLength = (effectVarietyInfoNode != null) ? (attributeNode.size) - 1 : attributeNode.size;
        units = new InformationUnit[arrLength][];
        levels = new int[units.length];

        // Set only when the string is exactly "true"; the listed shop types force it on whatever
        // the node says.
        consumable = effectVarietyInfoNode.has("consumable") && effectVarietyInfoNode.getString("consumable").equals("true");

        if (shopType == 2 || shopType == 3 || shopType == 13 || shopType == 14) {
            consumable = true;
        }

        equipable = effectVarietyInfoNode.has("equipable");

        effectVarietyInfoNode.has("realMoney");

        cannotBeUpgraded = effectVarietyInfoNode.has("cannotBeUpgraded");
        unlockCost = new Cost((effectVarietyInfoNode.getString("unlockCost")));
        buildCost = new Cost((effectVarietyInfoNode.getString("buildCost")));
        new Cost("1,0,0");
        // The gold build time starts equal to the normal purchase time and is replaced only when
        // its own key is present.
        purchaseBuildTimeGold = purchaseBuildTime =  Time.parseDuration(effectVarietyInfoNode.getString("purchaseBuildTime"));
        if(effectVarietyInfoNode.has("purchaseBuildTimeGold")) purchaseBuildTimeGold =  Time.parseDuration(effectVarietyInfoNode.getString("purchaseBuildTimeGold"));
        unlockBuildTime = Time.parseDuration(effectVarietyInfoNode.getString("unlockBuildTime"));
        if(Game.allItemsFree) unlockBuildTime = 0; 
        readWeaponType(effectVarietyInfoNode);
       

        

        // Must run after levels is allocated; it sets isBuilt and purchaseMode, which the part
        // logic and the status codes below depend on.
        loadSavedLevels(attributeNode);

        description = effectVarietyInfoNode.has("description") ? effectVarietyInfoNode.getString("description"): "No description";

        // A non-numeric value makes parseInt throw NumberFormatException out of populate.
        maxCountAllowed = Integer.parseInt(effectVarietyInfoNode.has("maxCountAllowed") ? effectVarietyInfoNode.getString("maxCountAllowed") : "9999999");

        currencySymbol = "$";
        if(Game.allItemsFree) currencySymbol = "";

         
        // Only categories 8, 7 and 1 track parts: the maximum defaults to 7, and the saved count
        // defaults to "0" when none is stored.
        if(hasParts()) {
            if(effectVarietyInfoNode.has("maxParts") ) {
                maxParts = Integer.parseInt(effectVarietyInfoNode.getString("maxParts"));
            } else {
                maxParts = 7;
            }

            currentParts = Integer.parseInt(Storage.getString(itemName + "_parts", "0"));
        }
        // Built items show full parts; this comes after maxParts is read, while loadSavedLevels
        // ran before it.
        if(isBuilt) {
            currentParts = maxParts;
        }

        if (effectVarietyInfoNode.has("displayName")) {
            displayName = effectVarietyInfoNode.getString("displayName");
        }
       


        for (int j = 0; j < attributeNode.size; j++) {
            JsonValue attributeTierNode = attributeNode.get(j);

            if (attributeTierNode.name.equalsIgnoreCase("ItemInfo")) continue;
            
            // Each tier entry needs value, buildTime, upgradeCost, instantBuildCost and
            // speedUPCost; the gold build time falls back to buildTime when absent.
            units[j] = new InformationUnit[attributeTierNode.size];
            for (int k = 0; k < attributeTierNode.size; k++) {
                String value = attributeTierNode.get(k).getString("value");
                long timeValue = Time.parseDuration(attributeTierNode.get(k).getString("buildTime"));
                long goldTimeValue =  attributeTierNode.get(k).has("buildTimeInMilliSecondsGold") ? Time.parseDuration(attributeTierNode.get(k).getString("buildTimeInMilliSecondsGold")) : timeValue;
                Cost createCost = new Cost(attributeTierNode.get(k).getString("upgradeCost"));
                Cost instantCost = new Cost(attributeTierNode.get(k).getString("instantBuildCost"));
                Cost speedUpPostUpgradeCost = new Cost(attributeTierNode.get(k).getString("speedUPCost"));
                InformationUnit attributeUnit = new InformationUnit(createCost, instantCost, speedUpPostUpgradeCost, value, timeValue, goldTimeValue);
                units[j][k] = attributeUnit;
            }

        }

        // title stays null when the node has no displayName.
        title = displayName;

        if(effectVarietyInfoNode.has("expiryTime")) {
            Float.parseFloat(effectVarietyInfoNode.getString("expiryTime"));
        }


        // Cached store prices apply only outside free mode; free mode instead clears the unlock
        // cost and the item-level times, leaving the tier times as they are.
        if (!Game.allItemsFree) {
           loadCachedInfo();
        }
        
        if(Game.allItemsFree) {
                unlockCost = new Cost("0,0,0");
                unlockBuildTime = 0;
                purchaseBuildTime = 0;
                purchaseBuildTimeGold = 0;
         }
        

    }

    public void readWeaponType(JsonValue effectVarietyInfoNode) {
        if(effectVarietyInfoNode.has("gunType")) {
            weaponType = effectVarietyInfoNode.get("gunType").asString();
        } else if (effectVarietyInfoNode.has("meleeType")) {
            weaponType = effectVarietyInfoNode.get("meleeType").asString();
        } else {
            weaponType = "";
        }
    }

    public void reset(){

    }
    public int getLevel(int index) {
        return levels[index];
    }

    public String getCurrentValue(int index) {
        return units[index][levels[index]].getItemId();
    }

    public float getMaxValue(int index) {
        return Float.parseFloat(units[index][units[index].length - 1].getItemId());
    }

    public String getNextValue(int index) {
        if (!hasNextLevel(index)) {
            return "MaxUpgradeReached";
        }
        return units[index][levels[index] + 1].getItemId();
    }

    public void incrementUseCount() {
    	useCount++;
    }

    public ArrayList<String> getNames(){
        return null;
    }
    public boolean isConsumable() {
        return consumable;
    }

    public boolean hasParts() {
        return category == 8 || category == 7 || category == 1;
    }

    public boolean isEquipable() {
        return equipable;
    }

    public boolean isLocked(int index) {
        return false;
    }

    public void loadCachedInfo() {
        // The cached string is "@"-separated: field 3 is passed through parsePrice and becomes
        // cost index 2 of both unlock and build, and field 4 becomes the currency symbol.
        String cachedInfo = Storage.getString("cachedInfo_" + itemName, null);

        if (cachedInfo == null || cachedInfo.equals("null") || cachedInfo.equals(""))
            return;

        // Snapshot of the fields touched below, so a bad number or fewer than five fields restores
        // the earlier values in the catch blocks.
        String tempDisplayName = displayName;
        float tempUnlockCost = unlockCost.values[2];
        float tempBuildCost = buildCost.values[2];
        String tempCurrencySymbol = currencySymbol;

        try {
            String[] infoArr = Utility.splitBy(cachedInfo, "@");

            InformationCenter.removeParenthesized(infoArr[0]);
            String cost = infoArr[3];
            cost = InformationCenter.parsePrice(cost);

            String symbol = infoArr[4];

            unlockCost.values[2] = Float.parseFloat(cost);
            buildCost.values[2] = Float.parseFloat(cost);
            currencySymbol = symbol;
        } catch (NumberFormatException e) {
            displayName = tempDisplayName;
            unlockCost.values[2] = tempUnlockCost;
            buildCost.values[2] = tempBuildCost;
            currencySymbol = tempCurrencySymbol;
        } catch (Exception e) {
            displayName = tempDisplayName;
            unlockCost.values[2] = tempUnlockCost;
            buildCost.values[2] = tempBuildCost;
            currencySymbol = tempCurrencySymbol;
        }
    }

    public void update(){

    }
    /**
     * Marks the item built and writes levels as, for example, "0|2|1|" under saveKey, the form
     * loadSavedLevels splits on "|".
     */
    public void saveLevels() {
        isBuilt = true;
        String levelText = "";
        for (int i = 0; i < levels.length; i++) {
            levelText += "" + levels[i] + "|";
        }
        Storage.putString(saveKey, levelText);
    }

    public void saveParts() {
        Storage.putString(itemName + "_parts", "" + currentParts);
    }

    public void enablePurchaseMode() {
        purchaseMode = true;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The codes -999, 100 and 101 are never selectable; any other index is selectable only when it
     * is below the slot count.
     */
    public boolean isSelectable(int index) {
        if(index == -999) {
            return false;
        } else if(index == 100 || index == 101) {
            return false;
        } else {
            return index < units.length;
        }
    }

    /**
     * USES item builder
     */
    public void cancelBuild(int slotIndex) {
        ItemBuilder.cancelBuild(itemName, slotIndex);
    }

    /**
     * True only when every slot is at its last tier; with no slots it stays
     * false.
     */
    public boolean isFullyUpgraded() {
        if (!isBuilt) return false;
        boolean result = false;
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] != units[i].length - 1) return false;
            result = true;
        }
        return result;
    }

    public void onClose(){

    }
    /**
     * Returns the purchase status code for a slot: 101 is unlocking,
     * 100 is building, any other index is an upgrade.
     */
    public int getPurchaseStatus(int index, int buyCurrencyIndex, int isBuyingOrUpgrading) {
        // A running build wins over every other state. Outside purchase mode only the unlock index
        // 101 is evaluated: 15 for zero cost, 11 for free in this currency, 4 if unaffordable, 3
        // otherwise. In purchase mode, 101 gives 10. An unbuilt item gives 2 or 4 for index 100
        // and 7 for slots. A built item gives 5 for 100, 12 at the last tier, and 1 or 4 for the
        // next tier's discounted price.
        if (ItemBuilder.isBuilding(itemName, index)) {
            return 9;
        } else if (!purchaseMode) {
            if (index != 101) {
                return 8;
            }
            if (unlockCost.isZero()) {
                return 15;
            } else if (unlockCost.isFree(buyCurrencyIndex)) {
                return 11;
            } else if (!PlayerWallet.canAfford(unlockCost.getValue(buyCurrencyIndex), buyCurrencyIndex)){
                return 4;
            } else{
                return 3;
            }
        } else {
            if (index == 101) {
                return 10;
            }
            if (!isBuilt) {
                if (index != 100) {
                    return 7;
                } else {
                    if (PlayerWallet.canAfford(buildCost.getValue(buyCurrencyIndex), buyCurrencyIndex)) {
                        return 2;
                    } else {
                        return 4;
                    }
                }
            } else {

                if (index == 100) {
                    return 5;
                }

                if (!hasNextLevel(index)) {
                    return 12;
                }

                if (PlayerWallet.canAfford(units[index][levels[index] + 1].getDiscountedPrice(buyCurrencyIndex), buyCurrencyIndex)) {
                    return 1;
                } else {
                    return 4;
                }
            }
        }
    }


    public String getUnitValue(int index, int subIndex) {
        return units[index][subIndex].getItemId();
    }

    public boolean hasNextLevel(int index) {
        // With 3 tiers, levels 0 and 1 have a next level and level 2 does not.
        return levels[index] != units[index].length - 1;
    }

    public int getDefaultValue() {
        return 0;
    }

    public int getMaxStack(int slotIndex) {
        // Only slot 0 of adrenaline stacks, up to 100; everything else stacks to 1.
        if (itemName.equals("adrenaline") && slotIndex == 0) {
            return 100;
        } else {
            return 1;
        }
    }

    public final void loadSavedLevels(JsonValue attributeNode) {
        // Default string of "0|" per slot, used when nothing is saved under the node's name.
        String savedLevels = "";
        for (int i = 0; i < levels.length; i++) {
            savedLevels += "0" + "|";
        }
        String savedLevel = Storage.getString(attributeNode.name, null);
        String[] savedLevelArray;
        if (savedLevel != null) {
            savedLevelArray = Utility.splitBy(savedLevel, "\\|");
            // Any saved levels enable purchase mode and fill the parts, but the listed categories
            // are not marked built.
            if (category != 9 && category != 4 && category != 12 && category != 11 && category != 14 && category != 13) {
                isBuilt = true;
            }
            enablePurchaseMode();
            currentParts = maxParts;

        } else {
            savedLevelArray = Utility.splitBy(savedLevels, "\\|");

            isBuilt = false;
        }
        // With no slots there is nothing to parse; otherwise the split entries fill levels in
        // order.
        if (levels.length == 0) return;
        for (int i = 0; i < savedLevelArray.length; i++) {
            levels[i] = Integer.parseInt(savedLevelArray[i]);
        }
    }

    public void upgradeLevel(int index, String str) {
        // There is no upper bound here, so callers are expected to check hasNextLevel first;
        // writes the same format as saveLevels but leaves isBuilt untouched.
        levels[index] = levels[index] + 1;
        String levelText = "";
        for (int i = 0; i < levels.length; i++) {
            levelText += "" + levels[i] + "|";
        }
        Storage.putString(saveKey, levelText);

        if (itemName.equals("laserGun") && isFullyUpgraded()) {
            Game.unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER");
        }
    }

    public String getCostText(int index, int buyCurrencyIndex) {
        if (index == 101) {
            // Unlock and build show the base price minus the discount percentage; an upgrade shows
            // the next tier's discounted price, or "Purchased" when none remains.
            return "" + (unlockCost.getValue(buyCurrencyIndex) - ((unlockCost.getValue(buyCurrencyIndex) * unlockDiscount) / 100f));
        } else if (index == 100) {
            return "" + (buildCost.getValue(buyCurrencyIndex) - ((buildCost.getValue(buyCurrencyIndex) * buildDiscount) / 100f));
        } else {
            //upgrade
            if (getLevel(index) + 1 >= units[index].length) {
                return "Purchased";
            } else {
                return units[index][getLevel(index) + 1].getDiscountedPrice(buyCurrencyIndex) + "";
            }
        }
    }
    public void handleAction(int action, int itemIndex, int itemId) {
        // Action 1 upgrades a slot, 0 saves a first purchase and 2 enters purchase mode and saves;
        // pack-type ids skip the purchase notification. The sound plays for any action code, even
        // one that matches no case.
        boolean isPackType = InformationCenter.isPackType(itemId);
        switch (action) {
            case 1:
                upgradeLevel(itemIndex, saveKey);
                if (!isPackType) {
                    MessageNotificationOnGUIPurchase.notifyPurchase(itemName, itemIndex);
                }
                break;
            case 0:
                saveLevels();
                if (!isPackType) {
                    MessageNotificationOnGUIPurchase.notifyPurchase(itemName, itemIndex);
                }
                break;
            case 2:
                enablePurchaseMode();
                saveLevels();
                break;
        }
        SoundManager.playSound(153, false);
    }

    public long getTime(int index, boolean isNext, int timeIndex) {

        // timeIndex 2 always gives 0. Index 101 gives the unlock time, and 100 gives the gold
        // purchase time for timeIndex 0 or the normal one otherwise. Slots read the current or
        // next tier, so isNext needs hasNextLevel to be true.
        if (timeIndex == 2) return 0;


        if (index == 101) return unlockBuildTime;
        if (index == 100) {
            if (timeIndex == 0)
                return purchaseBuildTimeGold;
            else
                return purchaseBuildTime;
        }
        if (isNext) return units[index][levels[index] + 1].getTimeValue(timeIndex);
        else return units[index][levels[index]].getTimeValue(timeIndex);
    }

    public boolean isEnabled() {
        return false;
    }

    public int getTier(float scale, float rate){
        // Smaller scales give higher tiers: 0.05 gives 10, 0.25 gives 7, 0.6 gives 3, and 0.8 or
        // above gives 0.
        if(scale < 0.1f) return 10;
        else if(scale < 0.2f) return 8;
        else if(scale < 0.3f) return 7;
        else if(scale < 0.5f) return 5;
        if(scale < 0.8f) return 3;
        else return 0;
    }

    public void equip() {
        equipped = true;
    }

    public void release() {
        equipped = false;
    }

    /**
     * The build of this slot is finished at once (its remaining time was paid for): its queued task
     * is applied as if its time had run out.
     */
    public void claim(int slotIndex) {
        // Every queued task whose name and level match is zeroed, not just the first;
        // finishCompletedBuilds then applies them.
        for (int i = 0; i < ItemBuilder.queue.size(); i++) {
            ItemBuilder.BuildQueueTask task = ItemBuilder.queue.get(i);
            if (task.name.equals(itemName) && task.level == slotIndex) {
                task.finishTime = 0;
            }
        }
        ItemBuilder.finishCompletedBuilds();
    }

    /**
     * Share of part in total, in percent.
     */
    public float computePercent(float part, float total) {
        // For example, 3 of 12 gives 25.0; a zero total gives 0 instead of dividing.
        return total == 0 ? 0 : part * 100.0f / total;
    }

    public void onPurchaseSuccessful() {
        saveLevels();
    }

    /**
     * A purchase the store reports as owned is applied again, as on a new purchase.
     */
    public void restorePurchase() {
        // Purchase mode is set before saving, so later status codes take the purchase branch.
        enablePurchaseMode();
        onPurchaseSuccessful();
    }
}
