/*
 * Keeps the player's loadout in three static lists. The primary and secondary lists hold Gun
 * objects by slot, and the melee list holds one item name. equipGun routes an item by its
 * InformationCenter category (1 primary, 7 secondary, anything else melee) into equipGunToSlot or
 * setMeleeGun. equipGunToSlot reads the target slot before replacing it, so the slot must already
 * exist; loadGunSlots provides slot 0 in each list. When the equip flag is true, choices are
 * written to Storage; loadArmoryForMode instead fills the slots from a per-mode JSON config.
 * getAmmoLevel and getVeryLowAmmoGun rate owned counts against a per-mode supply figure.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class GunSlotAndEquip {
    public static ArrayList<Gun> primaryGuns;
    public static ArrayList<Gun> secondaryGuns;
    public static ArrayList<String> meleeGuns;

    /**
     * Creates empty lists with no placeholder slots; only loadGunSlots adds the null slot per list
     * that equipping into index 0 relies on.
     */
    public static void initLists() {
        primaryGuns = new ArrayList<Gun>();
        secondaryGuns = new ArrayList<Gun>();
        meleeGuns = new ArrayList<String>();
    }
    public static void addPrimaryGun(String gun, int index, boolean isEquipedAlready) {
        equipGunToSlot(gun, index, primaryGuns, isEquipedAlready);
    }
    /**
     * Returns null both for an index past the end of the list and for an existing but empty slot.
     */
    public static Bitmap getSecondaryGunIcon(int index) {
        if (secondaryGuns.size() <= index) {
            return null;
        }
        Gun tempGun = getGunAt(secondaryGuns, index);
        if (tempGun != null) {
            return GUIData.getStoreItemImage(tempGun.itemName);
        }
        return null;
    }

    /**
     * Reads the single melee entry, so loadGunSlots or setMeleeGun must have filled the list;
     * initLists alone leaves it empty.
     */
    public static String getMeleeGunName() {
        return meleeGuns.get(0);
    }
    /**
     * Every currently held item goes through releaseItem before the lists are reassigned, because
     * the old entries are unreachable afterwards.
     */
    public static void loadGunSlots() {
        releaseAllGuns();
        primaryGuns = new ArrayList<Gun>();
        secondaryGuns = new ArrayList<Gun>();
        meleeGuns = new ArrayList<String>();
        // Each loop runs once, so both slot lists end with size 1 and only index 0 can be
        // equipped.
        for (int i = 0; i < 1; i++) {
            primaryGuns.add(null);
        }
        for (int i = 0; i < 1; i++) {
            secondaryGuns.add( null);
        }
        // Only melee is restored from Storage here, defaulting to "knife" when nothing was saved;
        // both gun slots start empty.
        meleeGuns.add( Storage.getString("savedMeleeGunList1", "knife"));

    }
    /**
     * Falls back to the label "Primary Gun" for an out-of-range index or an empty slot.
     */
    public static String getPrimaryGunName(int index) {
        if (primaryGuns.size() <= index) {
            return "Primary Gun";
        }
        Gun tempGun = getGunAt(primaryGuns, index);
        if (tempGun != null) {
            return InformationCenter.getDisplayName(tempGun.itemName);
        }
        return "Primary Gun";
    }

    /**
     * Mode 1001 and boss fights take the default loadout and return early, so they skip the
     * melee, gadget price and lives setup below.
     */
    public static void loadArmoryForMode(int modeId) {

        if (modeId == 1001 || LevelInfo.findGameMode(modeId).bossFight) {
            LevelInfo.resetAllGadgetCounts();
            return;
        }
        // Modes 1004, 1008 and 1009 use mode guns, but they still read melee, price multipliers
        // and lives from this same config node.
        JsonValue configNode = new JsonReader().parse(Gdx.files.internal("jsonFiles/armoriesInDifferentModes.json")).get(LevelInfo.getGameModeName(modeId));
        if (modeId == 1004 || modeId == 1008 || modeId == 1009) {
            LevelInfo.resetGadgetCounts();
        } else {
            JsonValue primaryGuns = configNode.get("primaryGun");
            JsonValue pistolGuns = configNode.get("pistolGun");
            // Clears the slots to one empty entry each before the config guns go in; passing false
            // keeps these mode guns out of Storage.
            GunSlotAndEquip.loadGunSlots();
            int primaryWepon = primaryGuns.size;
            int pistolWepon = pistolGuns.size;
            // Entry names (the JSON keys) are used as item names and j as the slot; after
            // loadGunSlots only slot 0 exists, so a second entry would ask for index 1 of a
            // one-element list.
            for (int j = 0; j < primaryWepon; j++) {
                GunSlotAndEquip.equipGun(primaryGuns.get(j).name, j, false);
            }
            // Pistol entries also go through equipGun, which routes them by their store category
            // rather than by the JSON list they came from.
            for (int k1 = 0; k1 < pistolWepon; k1++) {
                GunSlotAndEquip.equipGun(pistolGuns.get(k1).name, k1, false);
            }
        }
        // Only the first child name under "melee" is used, and it is not saved to Storage.
        GunSlotAndEquip.setMeleeGun(configNode.get("melee").get(0).name, false);
        PlayerInventory.clearGadgetCounts(ViewGameplay.playerQuery.getActivePlayer());
        gadgetPriceMultipliers(configNode);
        // defaultLives is stored as text and parsed as an int; the mode record is then given the
        // same value the profile now holds.
        PlayerProfile.setLives(Integer.parseInt(configNode.getString("defaultLives")));
        LevelInfo.currentGameMode.lives = PlayerProfile.getLives();
    }
    /**
     * Reads seven named entries under priceMultipliers, each stored as numeric text; for example
     * "1.5" becomes a bonus rate of 1.5f for that gadget.
     */
    private static void gadgetPriceMultipliers(JsonValue configNode) {
        InformationCenter.setBonusRate("airstrike", Float.parseFloat(configNode.get("priceMultipliers").getString("airstrike")));
        InformationCenter.setBonusRate("adrenaline", Float.parseFloat(configNode.get("priceMultipliers").getString("adrenaline")));
        InformationCenter.setBonusRate(StoreConstants.Gadgets.lifeKey, Float.parseFloat(configNode.get("priceMultipliers").getString(StoreConstants.Gadgets.lifeKey)));
        InformationCenter.setBonusRate(StoreConstants.Gadgets.bulletsKey, Float.parseFloat(configNode.get("priceMultipliers").getString(StoreConstants.Gadgets.bulletsKey)));
        InformationCenter.setBonusRate("machineGunDrone", Float.parseFloat(configNode.get("priceMultipliers").getString("machineGunDrone")));
        InformationCenter.setBonusRate("chaserDrone", Float.parseFloat(configNode.get("priceMultipliers").getString("chaserDrone")));
        InformationCenter.setBonusRate("heavyDrone", Float.parseFloat(configNode.get("priceMultipliers").getString("heavyDrone")));
    }

    /**
     * Names cross over here: unlockItem forwards to InformationCenter.releaseItem, while this
     * class's releaseItem forwards to activateItem. The first is applied to items entering a slot,
     * the second to items leaving one.
     */
    public static void unlockItem(String itemName) {
        InformationCenter.releaseItem(itemName);
    }
    public static void releaseItem( String itemName) {
        InformationCenter.activateItem(itemName);
    }
    public static Gun getPrimaryGun(int index) {
        if (primaryGuns.size() <= index) {
            return null;
        }
        return primaryGuns.get(index);
    }
    public static Bitmap getPrimaryGunIcon(int index) {
        if (primaryGuns.size() <= index) {
            return null;
        }
        Gun tempGun = getGunAt(primaryGuns, index);
        if (tempGun != null) {
            return GUIData.getStoreItemImage(tempGun.itemName);
        }
        return null;
    }
    public static void addSecondaryGun(String gun, int index, boolean isEquipedAlready) {
        equipGunToSlot(gun, 0,secondaryGuns, true);
    }

    /**
     * Any category other than 1 or 7 is treated as melee. Before setMeleeGun replaces the entry,
     * both the inventory's melee item and the current melee entry are passed to activateItem.
     */
    public static void equipGun(String gun, int index, boolean isEquipedAlready) {
        int category = InformationCenter.getCategory(gun);
        if(category == 1) {
            addPrimaryGun(gun, index, isEquipedAlready);
        } else if(category == 7) {
            addSecondaryGun(gun, index, isEquipedAlready);
        } else{
            InformationCenter.activateItem(PlayerInventory.getMeleeGunList(ViewGameplay.playerQuery.getActivePlayer()));
            if (meleeGuns != null && meleeGuns.get(0) != null) {
                InformationCenter.activateItem(meleeGuns.get(0));
            }
            setMeleeGun(gun, isEquipedAlready);
        }
    }

    /**
     * Returns without changes if the gun already sits in this list, so one gun never fills two
     * slots. A gun displaced from the target slot is passed to releaseItem, and the new one to
     * unlockItem.
     */
    public static void equipGunToSlot(String gun, int index, ArrayList<Gun> gunList, boolean isEquipedAlready) {
        Gun tempGun = GunAndMeleeItems.findGun(gun);
        if(gunList.contains(tempGun)){
            return;
        }
        if(gunList.get(index) != null) {
            Gun temp = gunList.get(index);
            clearSlot(gunList, index);
            releaseItem(temp.itemName);
        }
        clearSlot(gunList, index);
        placeGun(index, gunList, tempGun, isEquipedAlready);
        unlockItem(gun);
    }
    /**
     * Removing and then inserting null keeps the list size fixed, so the other slot indices do not
     * shift.
     */
    public static void clearSlot(ArrayList<Gun> gunList, int index) {
        gunList.removeAt(index);
        gunList.insert(index, null);
    }

    /**
     * Copies the current melee entry into the active player's inventory.
     */
    public static void equipMelee() {
        PlayerInventory.setMeleeGunList(meleeGuns.get(0), ViewGameplay.playerQuery.getActivePlayer());
    }
    /**
     * Returns an empty string for a missing or empty slot, unlike the "Primary Gun" label used for
     * primaries.
     */
    public static String getSecondaryGunName(int index) {
        if (secondaryGuns.size() <= index) {
            return "";
        }
        Gun tempGun = getGunAt(secondaryGuns, index);
        if (tempGun != null) {
            return InformationCenter.getDisplayName(tempGun.itemName);
        }
        return "";
    }

    /**
     * Primary and secondary guns are cleared from their slot. For other categories, meleeGuns is
     * left as it is, and only the inventory's melee item is passed to activateItem.
     */
    public static void removeGun(String itemName) {
        int category = InformationCenter.getCategory(itemName);
        if(category == 1) {
            removeFromList(primaryGuns, itemName);
        } else if(category == 7) {
            removeFromList(secondaryGuns, itemName);
        }else {
            InformationCenter.activateItem(PlayerInventory.getMeleeGunList(ViewGameplay.playerQuery.getActivePlayer()));
        }
    }

    public static void placeGun(int index, ArrayList<Gun> gunList, Gun tempGun, boolean isEquipedAlready) {
        // Category 1 saves under the primary key, and every other category saves under the pistol
        // key.
        String gunListKey = null;
        if(InformationCenter.getCategory(tempGun.itemName) == 1) {
            gunListKey = "savedPrimaryGunList1";
        } else {
            gunListKey = "savedPistolGun1";
        }

        clearSlot(gunList, index);
        gunList.removeAt(index);
        gunList.insert(index, tempGun);

        // With the flag false, the slot changes only in memory and Storage is left untouched.
        if (!isEquipedAlready) {
            return;
        }

        // Saved list is a comma separated string of gun names, one per slot
        String gunListString = Storage.getString(gunListKey, " , ");
        String[] gunListStringArray = Utility.splitBy(gunListString, ",");
        // The index must lie within the saved array; the entry at that slot is replaced by the new
        // gun's name.
        gunListStringArray[index] = tempGun.itemName;
        gunListString = "";
        // Rejoins the parts with commas and no trailing separator; for example, ["a","b"] becomes
        // "a,b".
        for (int i = 0; i < gunListStringArray.length; i++) {
            gunListString = gunListString + gunListStringArray[i];
            if (i != gunListStringArray.length - 1) {
                gunListString = gunListString + ",";
            }
        }
        Storage.putString(gunListKey, gunListString);
    }

    /**
     * Checks primary 0, primary 1, secondary 0 and then melee, returning the first name rated
     * "veryLow", or null if none is. While only one primary slot exists, getPrimaryGun(1) returns
     * null and that check is passed over.
     */
    public static String getVeryLowAmmoGun() {
        if (getPrimaryGun(0) != null && getAmmoLevel(getPrimaryGun(0).itemName).equals("veryLow")) {
            return getPrimaryGun(0).itemName;
        }
        if (getPrimaryGun(1) != null && getAmmoLevel(getPrimaryGun(1).itemName).equals("veryLow")) {
            return getPrimaryGun(1).itemName;
        }
        if (getSecondaryGun(0) != null && getAmmoLevel(getSecondaryGun(0).itemName).equals("veryLow")) {
            return getSecondaryGun(0).itemName;
        }
        if (getMeleeGunName() != null && getAmmoLevel(getMeleeGunName()).equals("veryLow")) {
            return getMeleeGunName();
        }
        return null;
    }

    public static void releaseAllGuns() {
        // Returns early before the first list creation; the other two lists are assumed to exist
        // whenever primaryGuns does.
        if( primaryGuns == null) return;
        for(int i = 0; i < primaryGuns.size(); i++) {
            if(primaryGuns.get(i) != null) {
                releaseItem(primaryGuns.get(i).itemName);
            }
        }
        for(int i = 0; i < secondaryGuns.size(); i++) {
            if(secondaryGuns.get(i) != null) {
                releaseItem(secondaryGuns.get(i).itemName);
            }
        }
        for(int i = 0; i < meleeGuns.size(); i++) {
            if(meleeGuns.get(i) != null) {
                releaseItem(meleeGuns.get(i));
            }
        }
    }
    public static void noOp() {}
    public static Gun getSecondaryGun(int index) {
        if (secondaryGuns.size() <= index) {
            return null;
        }
        return secondaryGuns.get(index);
    }

    public static Gun getGunAt(ArrayList<Gun> gunList, int index) {
        if (gunList.size() <= index) {
            return null;
        }
        return gunList.get(index);
    }
    /**
     * If the gun is not in the list, indexOf returns -1 and no slot is cleared.
     */
    public static void removeFromList(ArrayList<Gun> gunList, String itemName) {
        Gun tempGun = GunAndMeleeItems.findGun(itemName);
        if (tempGun != null) {
            int slotIndex = gunList.indexOf(tempGun);
            if (slotIndex >= 0) {
                clearSlot(gunList, slotIndex);
            }
            // Runs whenever findGun resolves the name, whether or not a slot was cleared.
            InformationCenter.activateItem(itemName);
        }
    }
    /**
     * Replaces the whole melee list with the one name. It writes to Storage only when the flag is
     * true, which is what loadGunSlots later restores.
     */
    public static void setMeleeGun(String gun, boolean isEquipedAlready) {
        meleeGuns.clear();
        meleeGuns.add(gun);
        InformationCenter.releaseItem( gun);
        if(isEquipedAlready) {
            Storage.putString("savedMeleeGunList1", gun);
        }
    }
    /**
     * The supply figure depends on the mode. Mode 1001 reads it from the current level, boss
     * fights from the current mission's boss level, and other modes from a field of the current
     * game mode.
     */
    public static String getAmmoLevel(String gunName) {
        float ammoCount = InformationCenter.getOwnedCount(gunName);
        float currentLevelSupply;
        if(InformationCenter.getCategory(gunName) == 7) {
            if(1001 == LevelInfo.currentGameMode.modeId) {
                currentLevelSupply = LevelInfo.getCurrentLevel().pistolSupply;
            } else if(LevelInfo.currentGameMode.bossFight) {
                currentLevelSupply = AreaInfo.currentMission.bossLevel.pistolSupply;
            } else {
                currentLevelSupply = LevelInfo.currentGameMode.characterId;
            }
        } else if(InformationCenter.getCategory(gunName) == 1) {
            if(1001 == LevelInfo.currentGameMode.modeId) {
                currentLevelSupply = LevelInfo.getCurrentLevel().primarySupply;
            } else if(LevelInfo.currentGameMode.bossFight) {
                currentLevelSupply = AreaInfo.currentMission.bossLevel.primarySupply;
            } else {
                currentLevelSupply = LevelInfo.currentGameMode.weaponId;
            }
        } else {
            if(1001 == LevelInfo.currentGameMode.modeId) {
                currentLevelSupply = LevelInfo.getCurrentLevel().meleeSupply;
            } else if(LevelInfo.currentGameMode.bossFight) {
                currentLevelSupply = AreaInfo.currentMission.bossLevel.meleeSupply;
            } else {
                currentLevelSupply = LevelInfo.currentGameMode.powerLevel;
            }
        }

        // For example, with a supply of 16, counts up to 10 are "veryLow", counts up to about 14.5
        // (16 / 1.1) are "low", and anything higher is "ok".
        if(ammoCount <= currentLevelSupply / 1.6f) {
            return "veryLow";
        } else if(ammoCount <= currentLevelSupply / 1.1) {
            return  "low";
        } else {
            return  "ok";
        }
    }
}
