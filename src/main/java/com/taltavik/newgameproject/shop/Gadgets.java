/*
 * Gadget shop items such as airstrikes, adrenaline, drones, lives and energy drinks, where a name
 * may end in "X" and a count: "airstrikeX3" is type "airstrike" bought three at a time. populate
 * reads a suffixed item's config from the base entry in the parent node. saveLevels hands the
 * bought gadgets to the player, and getPurchaseStatus reports a numeric status for each shop
 * action.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.GameMode;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.screens.ScreenPause;

public class Gadgets extends Information {
    public Gadgets(String name, int id) {
        super(name, id);
        enablePurchaseMode();
    }

    @Override
    public void upgradeLevel(int costType, String itemType) {
        // Passes the base type instead of the given one, so bundle variants upgrade the shared
        // gadget.
        super.upgradeLevel(costType, getItemType());
    }

    @Override
    public int getPurchaseStatus(int cost, int costType, int gameMode) {
        if (ItemBuilder.isBuilding(itemName, cost)) {
            return 9;
        }
        // Before purchase mode only cost 101 is handled. A zero unlock cost gives 15, free in this
        // currency gives 11, unaffordable gives 4 and affordable gives 3; every other cost gives
        // 8.
        if (!purchaseMode) {
            if(cost!=101){
                return 8;
            }
            if (unlockCost.isZero()) {
                return 15;
            }
            if (unlockCost.isFree(costType)) {
                return 11;
            }

            if (!PlayerWallet.canAfford(unlockCost.getValue(costType),costType)) {
                return 4;
            }
            return 3;
        }
        if (cost == 101) {
            return 10;
        }

        // Cost 100 checks buildCost: it gives 2 if affordable and 4 if not.
        if (cost == 100) {
            if (PlayerWallet.canAfford(buildCost.getValue(costType),costType)) {
                return 2;
            }
            return 4;
        }

        if (!hasNextLevel(cost)) {
            return 12;
        }
        // Prices the level above the current one for that stat, after discount.
        float cost2 = units[cost][levels[cost] + 1].getDiscountedPrice(costType);
        if (PlayerWallet.canAfford(cost2,costType)) {
            return 1;
        }
        return 4;
    }

    @Override
    public float getMaxValue(int index) {
        if (itemName == "adrenaline") {
            if (index == 0) {
                return 20;
            }
        } else if (itemName == "airstrike") {
            if (index == 0) {
                return 20;
            } else if (index == 1) {
                return 50;
            } else if (index == 2) {
                return 300;
            }
        }
        return super.getMaxValue(index);
    }


    @Override
    public void update() {

    }

    @Override
    public void saveLevels() {
        if (itemName.contains("airstrike")) {
            // Branches match by substring in this order, so only the first matching name applies,
            // and the bought count comes from the "X" suffix.
            PlayerInventory.addAirstrike(getItemCount(), true, null);
        } else if (itemName.contains(StoreConstants.Gadgets.lifeKey)) {
            PlayerProfile.addLives(getItemCount());
        } else if (itemName.contains("adrenaline")) {
            PlayerInventory.addAdrenaline(getItemCount(), true, null);
        } else if (itemName.contains(StoreConstants.Gadgets.pausedGunKey)) {
            Gun gun = ScreenPause.pausedGun;
            if (gun != null) {
                // Clearing pausedGun after onPurchased keeps a later purchase from applying it
                // again.
                gun.onPurchased();
                ScreenPause.pausedGun = null;
            }
        } else if (itemName.contains(StoreConstants.Gadgets.energyDrinkKey)) {
            // Energy drinks always add one, ignoring any count suffix.
            PlayerProfile.addEnergyDrinks(1);
            GameView currentView = GameManager.currentView;
            if (currentView != null) {
                int viewType = currentView.viewType;
            }
        } else if (itemName.contains("chaserDrone")) {
            PlayerInventory.addChaserDrone(getItemCount(), true, null);
        } else if (itemName.contains("machineGunDrone")) {
            PlayerInventory.addMachineGunDrone(getItemCount(), true, null);
        } else if (itemName.contains("heavyDrone")) {
            PlayerInventory.addHeavyDrone(getItemCount(), true, null);
        }

        if (LevelInfo.currentGameMode != null) {
            GameView view = GameManager.currentView;
            if (view != null && view.viewType == 500) {
                GameMode gameMode = LevelInfo.currentGameMode;
                // Use is counted only in view type 500 with a game mode set, excluding mode id
                // 1001 and boss fights.
                if (1001 != gameMode.modeId && !gameMode.bossFight) {
                    incrementUseCount();
                }
                if (itemName.contains("adrenaline")) {
                    PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.Adrenaline.NAME, null);
                } else if (itemName.contains("airstrike")) {
                    PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.AirStrike.NAME, null);
                } else if (itemName.contains("heavyDrone")) {
                    PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.HeavyDrone.NAME, null);
                } else if (itemName.contains("chaserDrone")) {
                    PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.ChaserDrone.NAME, null);
                } else if (itemName.contains("machineGunDrone")) {
                    PlayerInventory.getGadgetCountByName(StoreConstants.Gadgets.MachineGunDrone.NAME, null);
                }
            }
        }
    }

    public String getItemType() {
        return Utility.splitBy(itemName, "X")[0];
    }

    public int getItemCount() {
        // "heavyDroneX2" gives 2 and a name with no suffix gives 1; a non-numeric suffix makes
        // parseInt throw.
        String subfix[] = Utility.splitBy(itemName, "X");
        if (subfix.length > 1) {
            return Integer.parseInt(subfix[1]);
        }
        return  1;
    }

    public int getOwnedCount(String itemName) {
        // Only the literal "life" reads lives; any other argument is ignored, and the count comes
        // from this item's type.
        if (itemName.equals("life")) {
            return PlayerProfile.getLives();
        } else {
            return PlayerInventory.getGadgetCountByName(getItemType(), null);
        }
    }

    @Override
    public void populate(JsonValue node, int itemId, JsonValue itemInfo) {
        String[] modifier = Utility.splitBy(itemName, "X");
        if (modifier.length > 1) {
            // "airstrikeX5" loads config from the "airstrike" sibling while still reading ItemInfo
            // from its own node.
            super.populate(node.parent.get(modifier[0]), itemId, node.get("ItemInfo"));
        } else {
            super.populate(node, itemId, node.get("ItemInfo"));
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns true once owned plus bundle count exceeds maxCountAllowed: with max 5, owned 4
        // and a bundle of 3, 5 < 7 gives true. Otherwise the parent decides.
        if (maxCountAllowed < getOwnedCount(getItemType()) + getItemCount()) {
            return true;
        }
        return super.isEnabled();
    }
}
