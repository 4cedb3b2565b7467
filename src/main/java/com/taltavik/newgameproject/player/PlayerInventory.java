/*
 * Keeps each player's guns and gadget counts in static maps keyed by player id, plus a shared
 * current inventory that every method uses when the player argument is null. initialize must run
 * before initializeForPlayer, which hands the shared inventory to the first player and a fresh one
 * to each later player. Gadget counts are keyed by the string hash of a gadget name, and every add
 * or use writes the new total to Storage under a key built by saveGadgetCount. loadInventory reads
 * those totals back. Gun selection moves guns among three slots and swaps the active gun through
 * switchTo and switchFrom calls.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Handles physical guns and their slots [slot 1/2/3 ] <- [Current Weapon/Slot 1/Slot 2]
 * Use get current gun to get the current active gun.
 * Use equip gun to change the weapon.
 * Use select gun to select the weapon to be in swap queue.
 * <p>
 * This class does not handle firing or gun logic.
 * Updating bullets of current gun is not done from here!
 */
public class PlayerInventory
{
    public static DictionaryKeyValue<Integer, PowerUp> powerUps = new DictionaryKeyValue<>();
    /**
     * Gadget images keyed by gadget id, filled by loadGadgetImage and disposed by deallocate.
     */
    public static DictionaryKeyValue<Integer, Bitmap> powerUpBitmaps = new DictionaryKeyValue<>();
    public static Bitmap gadgetBitmap;

    /**
     * Null until initialize runs and again after clearStatics; any lookup with a non-null player
     * needs it set.
     */
    public static DictionaryKeyValue<Integer, Inventory> inventories;
    public static Inventory currentInventory;

    public static void initialize()
    {
        inventories = new DictionaryKeyValue<>();
        currentInventory = new Inventory();
    }

    public static void addGadgetCount(String gadgetName, int count, boolean save, Player player)
    {
        addGadget(PlatformService.computeStringHash(gadgetName), count, save, player);
    }

    public static void reset()
    {
        // Clears the shared inventory's slots and counts, then reloads gadget counts from storage
        // into that same shared inventory.
        currentInventory.reset();
        loadInventory(null);
    }


    /**
     * Remove all guns from inventory.
     */
    public static void clearGuns()
    {
        clearPlayerGuns(null);
    }

    /**
     * Equip a gun to the current active slot.
     *
     * @param gun Gun to be equipped
     */
    public static void equipGun(Gun gun, Player player)
    {
        getInventory(player).equipGun(gun, player);
    }

    /**
     * Makes the player's own inventory the shared current one.
     */
    public static void switchInventory(Player player)
    {
        currentInventory = getInventory(player);
    }

    /**
     * Writes every gadget count of the player to storage.
     */
    public static void save(Player player)
    {
        // Each count is written through saveGadgetCount, so the key gets a mode suffix when the
        // current mode calls for one.
        Object[] ids = getInventory(player).gadgetCounts.getKeys();
        for (int i = 0; i < ids.length; i++)
        {
            saveGadgetCount((Integer) ids[i], getInventory(player).gadgetCounts.get((Integer) ids[i]));
        }
    }

    /**
     * A special gun comes with its own ammo: the gun with that id is filled with it.
     */
    public static void addGun(int gunId, int ammo, int maxAmmo)
    {
        // Changes the matching entries in Gun.allGuns, not any inventory slot; if no gun has the
        // id, nothing changes.
        for (int i = 0; i < Gun.allGuns.size(); i++)
        {
            Gun gun = Gun.allGuns.get(i);
            if (gun.id == gunId)
            {
                gun.maxAmmo = maxAmmo;
                gun.ammo = ammo;
            }
        }
    }

    public static void clearStatics()
    {
        // Bitmaps are only dropped here, not disposed; deallocate disposes them, so it must run
        // first. initialize must run again before the inventories are used.
        powerUps = new DictionaryKeyValue<>();
        powerUpBitmaps = new DictionaryKeyValue<>();
        gadgetBitmap = null;
        inventories = null;
        currentInventory = null;
    }

    public static Inventory getInventory(Player player)
    {
        // A null player always means the shared current inventory; otherwise the inventory
        // registered under playerId is returned.
        return player == null ? currentInventory : inventories.get(player.playerId);
    }

    /**
     * Returns the guns of the main slot
     *
     * @return guns of the main slot
     */
    public static LinkedDictionaryKeyValue<Integer, Gun> getGunList(Player player)
    {
        return getInventory(player).mainSlot;
    }

    public static void addAdrenaline(int count, boolean save, Player player)
    {
        addGadgetCount("adrenaline", count, save, player);
    }

    /**
     * Selects a gun currently in slot 1 for example.
     * This gun will hold and will be returned on get current gun.
     *
     * @param gun Gun picked up
     */
    public static void selectGun(Gun gun, Player player)
    {
        getInventory(player).selectGunInSlot(gun, player);
    }

    public static void addChaserDrone(int count, boolean save, Player player)
    {
        addGadgetCount("chaserDrone", count, save, player);
    }

    public static void addHeavyDrone(int count, boolean save, Player player)
    {
        addGadgetCount("heavyDrone", count, save, player);
    }

    public static void addMachineGunDrone(int count, boolean save, Player player)
    {
        addGadgetCount("machineGunDrone", count, save, player);
    }

    public static void addAirstrike(int count, boolean save, Player player)
    {
        addGadgetCount("airstrike", count, save, player);
    }

    public static String getMeleeGunList(Player player)
    {
        return getInventory(player).meleeGunList;
    }

    public static int getGadgetCount(int gadgetId, Player player)
    {
        // A gadget never added counts as 0.
        return getInventory(player).gadgetCounts.containsKey(gadgetId) ? getInventory(player).gadgetCounts.get(gadgetId) : 0;
    }

    public static void addGadget(int gadgetId, int count, boolean save, Player player)
    {
        Inventory inventory = getInventory(player);
        // Adds to the held total, counting a missing id as 0, and stores it even if negative; for
        // example, holding 2 and adding 3 stores 5 and writes "5".
        int currentCount = inventory.gadgetCounts.containsKey(gadgetId) ? inventory.gadgetCounts.get(gadgetId) : 0;
        count = currentCount + count;
        inventory.gadgetCounts.put(gadgetId, count);
        saveGadgetCount(gadgetId, count);
    }

    public static void setMeleeGunList(String gunList, Player player)
    {
        getInventory(player).meleeGunList = gunList;
        // The storage key is fixed, so each player's list overwrites the same stored value.
        Storage.putString("savedMeleeGunList1", gunList);
    }

    public static void saveGadgetCount(int gadgetId, int count)
    {
        String value = "" + count;
        String key = null;
        // Picks the storage key from the gadget id.
        if (gadgetId == StoreConstants.Gadgets.Adrenaline.adrenalineId)
        {
            key = "current_adrenaline";
        }
        else if (gadgetId == StoreConstants.Gadgets.AirStrike.airStrikeId)
        {
            key = "current_airstrike";
        }
        else if (gadgetId == StoreConstants.Gadgets.MachineGunDrone.machineGunDroneId)
        {
            key = "current_MachineGunDrone";
        }
        else if (gadgetId == StoreConstants.Gadgets.ChaserDrone.chaserDroneId)
        {
            key = "current_ChaserDrone";
        }
        else if (gadgetId == StoreConstants.Gadgets.HeavyDrone.heavyDroneId)
        {
            key = "current_HeavyDrone";
        }
        // Suffixes the key with the mode id unless there is no mode, the mode is 1001, or it is a
        // boss fight. For example, airstrike in mode 7 is saved as "current_airstrike_7", while
        // mode 1001 uses the plain "current_airstrike" that loadInventory reads.
        if (LevelInfo.currentGameMode != null && 1001 != LevelInfo.currentGameMode.modeId && !LevelInfo.currentGameMode.bossFight)
        {
            key += "_" + LevelInfo.currentGameMode.modeId;
        }
        Storage.putString(key, value);
    }

    public static Gun getCurrentGun(Player player)
    {
        return getInventory(player).currentGun;
    }

    public static int getGadgetCountByName(String gadgetName, Player player)
    {
        return getGadgetCount(PlatformService.computeStringHash(gadgetName), player);
    }

    public static void addGunToList(Gun gun, Player player)
    {
        getInventory(player).addToMainSlot(gun);
    }

    /**
     * Counts are cleared first because these calls add to the existing count. Reads the
     * unsuffixed keys, so counts saved under a mode suffix are not read here; a missing key gives
     * 1.
     */
    public static void loadInventory(Player player)
    {
        clearGadgetCounts(player);
        // Each add also writes the loaded value back through saveGadgetCount, so in a suffixed
        // mode the plain value is copied to that mode's key. Integer.parseInt throws if a stored
        // value is not numeric.
        addAdrenaline(Integer.parseInt(Storage.getString("current_adrenaline", "1")), true, player);
        addChaserDrone(Integer.parseInt(Storage.getString("current_ChaserDrone", "1")), true, player);
        addHeavyDrone(Integer.parseInt(Storage.getString("current_HeavyDrone", "1")), false, player);
        addMachineGunDrone(Integer.parseInt(Storage.getString("current_MachineGunDrone", "1")), true, player);
        addAirstrike(Integer.parseInt(Storage.getString("current_airstrike", "1")), true, player);
    }

    public static void grantDefaultGadgets(Player player)
    {
        // Adding 0 keeps the count at 0 but creates the entry and writes "0" to storage.
        if (getGadgetCount(StoreConstants.Gadgets.Adrenaline.adrenalineId, player) == 0)
        {
            PlayerInventory.addAdrenaline(0, true, player);
        }
        if (getGadgetCount(StoreConstants.Gadgets.AirStrike.airStrikeId, player) == 0)
        {
            PlayerInventory.addAirstrike(0, true, player);
        }
    }

    /**
     * The first player takes the shared inventory, every further player gets a new one.
     */
    public static void initializeForPlayer(Player player)
    {
        if (inventories.size() == 0)
        {
            inventories.put(player.playerId, currentInventory);
        }
        else
        {
            // reset gives the new inventory fresh slot and count maps.
            Inventory inventory = new Inventory();
            inventory.reset();
            inventories.put(player.playerId, inventory);
            clearPlayerGuns(player);
            if (getInventory(player).secondaryGun != null)
            {
                addGunToList(getInventory(player).secondaryGun, player);
            }
            GunSlotAndEquip.initLists();
            // Only mode 1001 loads saved gadget counts for an additional player; other modes start
            // it with empty counts before the defaults are granted.
            if (LevelInfo.currentGameMode != null && LevelInfo.currentGameMode.modeId == 1001)
            {
                loadInventory(player);
            }
            grantDefaultGadgets(player);
        }
        getInventory(player);
        onInventoryChanged(player);
    }

    public static void clearGadgetCounts(Player player)
    {
        getInventory(player).gadgetCounts.clear();
    }

    public static void onInventoryChanged(Player player)
    {

    }

    public static void loadGadgetImage(int gadgetId, String propertyName, String textureName)
    {
        // A null texture name stores nothing, so that gadget has no image entry.
        if (textureName != null)
        {
            PlayerInventory.powerUpBitmaps.put(gadgetId, new Bitmap("Images/GameObjects/Player/" + textureName));
        }
    }


    public static Gun getGunFromList(DictionaryKeyValue<Integer, Gun> gunList, Player player)
    {
        // Returns the gun under the first key in the list's iteration order.
        return getInventory(player).getFirstGun(gunList);
    }

    public static void deallocate()
    {
        if (powerUps != null)
        {
            // Entries are removed through the iterator before the final clear.
            Iterator<Integer> it = powerUps.iterator2();
            while (it.hasNext())
            {
                it.next();
                it.removeCurrent();
            }
            powerUps.clear();
        }
        if (powerUpBitmaps != null)
        {
            Iterator<Integer> it = powerUpBitmaps.iterator2();
            while (it.hasNext())
            {
                // Each image is disposed before its entry is removed, so none stays loaded after
                // the map empties.
                Bitmap value = powerUpBitmaps.get(it.next());
                value.dispose();
                it.removeCurrent();
            }
            powerUpBitmaps.clear();
        }
        if (gadgetBitmap != null)
        {
            gadgetBitmap.dispose();
        }
        gadgetBitmap = null;
    }

    public static void useGadget(int gadgetId, Player player)
    {
        int count = 0;
        if (getInventory(player).gadgetCounts.containsKey(gadgetId))
        {
            count = getInventory(player).gadgetCounts.get(gadgetId);
        }
        // Only a positive count counts as a use; it raises the stored total used count before
        // anything else.
        if (count > 0)
        {
            PlayerProfile.totalGadgetsPurchased++;
            Storage.putString("total_gadgets_purchased", "" + PlayerProfile.totalGadgetsPurchased);
            // On exactly the 12th use, a side pack is queued instead of launching an airstrike,
            // and the count is stored unchanged.
            if (PlayerProfile.totalGadgetsPurchased == 12)
            {
                SidePacksManager.tryQueuePack("EVENT_UTILITY_PACK");
            }
            else
            {
                if (gadgetId == StoreConstants.Gadgets.AirStrike.airStrikeId)
                {
                    long currentTime = PlatformService.getCurrentTimeMillis();
                    // Launches only in view type 500 when more than 1300 ms have passed since the
                    // last press, or on the very first press, when lastAirstrikeTime is 0, in any
                    // view. The time is updated even without a launch. For example, presses at
                    // 1000, 2000 and 3000 ms launch only at 1000, because each later gap is 1000
                    // ms, which is not more than 1300.
                    if ((GameManager.currentView.viewType == 500 && currentTime - getInventory(player).lastAirstrikeTime > 1300) || getInventory(player).lastAirstrikeTime == 0)
                    {
                        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), new AirStrikePlane(ViewGameplay.playerQuery.getActivePlayer()), null);
                        count--;
                    }
                    getInventory(player).lastAirstrikeTime = currentTime;
                }
            }
            // Gadgets other than airstrike are stored with the count unchanged.
            getInventory(player).gadgetCounts.put(gadgetId, count);
            saveGadgetCount(gadgetId, count);
        }
        else if (LevelInfo.currentGameMode == null || LevelInfo.currentGameMode.modeId != 1001 || LevelInfo.getCurrentLevel().getLevelIndex() != Level.levelCount)
        {
            String key;

            key = PlatformService.getCachedString(gadgetId);
            // Life, adrenaline and airstrike use an "InGame" variant of their shop key.
            if (key.equals(StoreConstants.Gadgets.lifeKey) || key.equals("adrenaline") || key.equals("airstrike"))
            {
                key = key + "InGame";
            }
            ShopManagerV2.getItemCost(key, 100, 0);
        }
    }

    public static void clearPlayerGuns(Player player)
    {
        getInventory(player).clearSlots();
    }

    /**
     * Gun slots and gadget counts of one player.
     */
    public static class Inventory
    {
        /**
         * 0 means no airstrike has been pressed yet, which lets the next press launch in any view.
         */
        public long lastAirstrikeTime;
        public String meleeGunList;
        public Gun currentGun = null;
        public Gun secondaryGun = null;
        /**
         * addToMainSlot keeps this map at one gun at most.
         */
        public LinkedDictionaryKeyValue<Integer, Gun> mainSlot = new LinkedDictionaryKeyValue<>();
        public LinkedDictionaryKeyValue<Integer, Gun> slotOne = new LinkedDictionaryKeyValue<>();
        public LinkedDictionaryKeyValue<Integer, Gun> slotTwo = new LinkedDictionaryKeyValue<>();
        public LinkedDictionaryKeyValue<Integer, Integer> gadgetCounts;

        public Inventory()
        {
            gadgetCounts = new LinkedDictionaryKeyValue<>();
        }


        public void clearSlots()
        {
            // Empties the existing maps in place, unlike reset, which replaces them.
            slotOne.clear();
            mainSlot.clear();
            slotTwo.clear();
        }

        public void reset()
        {
            // Replaces the slot and count maps; currentGun, secondaryGun, meleeGunList and
            // lastAirstrikeTime are kept.
            mainSlot = new LinkedDictionaryKeyValue<>();
            slotOne = new LinkedDictionaryKeyValue<>();
            slotTwo = new LinkedDictionaryKeyValue<>();
            gadgetCounts = new LinkedDictionaryKeyValue<>();
        }


        public Gun getFirstGun(DictionaryKeyValue<Integer, Gun> gunList)
        {
            Iterator<Integer> iterator = gunList.iterator2();
            iterator.hasNext();
            return gunList.get(iterator.next());
        }

        public void equipGun(Gun gun, Player player)
        {
            // Needs a current gun. The old gun is reset and deactivated, then each gun is told
            // about the other while both references still exist, before currentGun is replaced.
            currentGun.resetState();
            currentGun.isActive = false;
            currentGun.switchTo(gun);
            gun.switchFrom(currentGun);
            currentGun = null;
            currentGun = gun;
            currentGun.isActive = true;

            // Sound 155 plays unless the player is muted.
            if(!player.isMuted)
                SoundManager.playSound(155, false);
        }

        public void addToMainSlot(Gun gun)
        {
            // Drops the first gun before adding, so the slot ends with just the new one. For
            // example, main slot {4} plus gun 9 becomes {9}, and adding gun 4 again removes it and
            // puts it back.
            if(mainSlot.size()>=1){
                Iterator<Integer> iterator = mainSlot.iterator2();
                iterator.hasNext();
                mainSlot.remove(iterator.next());
            }
            mainSlot.put(gun.id, gun);
        }

        public void selectGunInSlot(Gun gun, Player player)
        {
            gun.resetState();

            // Slots change only for a gun held in none of them; a gun already held is just
            // switched to.
            if (!mainSlot.containsKey(gun.id) && !slotOne.containsKey(gun.id) && !slotTwo.containsKey(gun.id))
            {
                // Verify if it is added to any slot. If not
                if (slotOne.size() == 0)
                { //Slot 1 is empty
                    slotOne.put(gun.id, gun);
                }
                else
                {
                    if (slotTwo.size() == 0)
                    {
                        slotTwo.put(gun.id, gun);
                    }
                    else
                    {
                        // With both side slots full, the new gun replaces whichever slot holds the
                        // current gun. Here both currentGun and secondaryGun must be non-null. If
                        // no slot holds the current gun, the new gun is stored in no slot. For
                        // example, slotOne {3}, slotTwo {5}, current gun 5 and new gun 8 gives
                        // slotTwo {8}.
                        if (mainSlot.containsKey(currentGun.id) || mainSlot.containsKey(secondaryGun.id))
                        {
                            mainSlot.clear();
                            mainSlot.put(gun.id, gun);
                        }
                        else
                        {
                            if (slotOne.containsKey(currentGun.id))
                            {
                                slotOne.clear();
                                slotOne.put(gun.id, gun);
                            }
                            else if (slotTwo.containsKey(currentGun.id))
                            {
                                slotTwo.clear();
                                slotTwo.put(gun.id, gun);
                            }
                        }
                    }
                }
            }

            // The previous gun is told about the new one, then reset and deactivated.
            if (currentGun != null)
            {
                currentGun.switchTo(gun);
                currentGun.resetState();
                currentGun.isActive = false;
                currentGun = null;
            }

            currentGun = gun;
            // switchFrom receives the gun's own linkedGun, not the gun that was active before.
            currentGun.switchFrom(currentGun.linkedGun);
            currentGun.isActive = true;
        }
    }
}
