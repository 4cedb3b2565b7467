/*
 * Shop entry for guns and melee weapons, where category 8 items use a shorter stat layout than the
 * rest. populate loads the item, moves the build price into slot 1 when multipliers are on, reads
 * fireRate and computes rate. upgradeLevel recomputes rate after each upgrade, and update enables
 * purchase mode, then saves levels.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.platform.ArrayList;

public class GunAndMeleeItems extends Information {
    public float fireRate;

    public static void resetGuns() {
        Gun.resetAll();
    }
    public GunAndMeleeItems(String name, int id) {
        super(name, id);
    }

    @Override
    public void upgradeLevel(int costType, String itemType) {
        super.upgradeLevel(costType, itemType);
        getDefaultValue();
    }

    @Override
    public ArrayList<String> getNames() {
        return InformationCenter.gadgetIds;
    }

    /**
     * The gun of a store item, made the first time it is asked for.
     */
    public static Gun findGun(String itemType) {
        for (int i = 0; i < Gun.allGuns.size(); i++) {
            if (Gun.allGuns.get(i).itemName.equals(itemType)) return Gun.allGuns.get(i);
        }
        return new Gun(Gun.allGuns.size(), itemType, 0, 0); // a normal gun, not a special one
    }

    @Override
    public boolean isLocked(int index) {
        // Category 8 locks stat 0 only, other items lock stats 0 and 1, and any other index is
        // unlocked.
        if (category == 8) {
            if (index == 0) {
                return true;
            } else if (index == 1 || index == 2) {
                return false;
            }
        } else {
            if (index == 0 || index == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPurchaseStatus(int cost, int costType, int gameMode) {
        // The item's own category is passed on in place of the caller's game mode.
        return super.getPurchaseStatus(cost, costType, this.category);
    }

    @Override
    public int getDefaultValue() {
        if (category == 8) {
            // Rate is stat 0 times stat 2 (category 8) or stat 4, times 10 and fireRate: stats 5
            // and 2 with fireRate 1.5 give 150, truncated when returned.
            rate = Float.parseFloat(getCurrentValue(2)) * Float.parseFloat(getCurrentValue(0)) * 10 * fireRate;
        } else {
            rate = Float.parseFloat(getCurrentValue(4)) * Float.parseFloat(getCurrentValue(0)) * 10 * fireRate;
        }
        return (int) rate;
    }

    @Override
    public float getMaxValue(int index) {
        // Fixed caps per stat index, with 0 for any index not listed.
        if (category == 8) {
            if (index == 0) {
                return 20;
            } else if (index == 1) {
                return 50;
            } else if (index == 2) {
                return 300;
            }
        } else {
            if (index == 0) {
                return 20;
            } else if (index == 1) {
                return 400;
            } else if (index == 2) {
                return 1;
            } else if (index == 3) {
                return 50;
            } else if (index == 4) {
                return 300;
            }
        }
        return 0;
    }


    @Override
    public void reset() {
        // reset and onClose set isAvailable on and off.
        isAvailable = true;
    }

    @Override
    public void loadCachedInfo() {
    }

    @Override
    public void saveLevels() {
        // Parts are filled to maxParts before the parent saves, so the parent saves full parts.
        currentParts = maxParts;

        super.saveLevels();
    }

    @Override
    public void update() {
        enablePurchaseMode();
        saveLevels();
    }

    @Override
    public void onClose() {
        isAvailable = false;
    }

    @Override
    public int getMaxStack(int gameMode) {
        // Both branches give 100 in game mode 0 and 1 in any other mode.
        if (category == 8) {
            if (gameMode == 0) {
                return 100;
            }
        } else {
            if (gameMode == 0) {
                return 100;
            }
        }

        return 1;
    }

    @Override
    public void populate(JsonValue node, int itemId, JsonValue itemInfo) {
        super.populate(node, itemId, itemInfo);
        if (Game.usePriceMultipliers) {
            // The build price ends up only in slot 1: {0,0,40} becomes {0,40,0}, because slot 1
            // takes slot 0, or else slot 2, before those two are zeroed.
            if (buildCost.values[1] == 0) {
                buildCost.values[1] = buildCost.values[0];
            }
            if (buildCost.values[1] == 0) {
                buildCost.values[1] = buildCost.values[2];
            }
            buildCost.values[0] = 0;
            buildCost.values[2] = 0;
        }
        float rateOfFire = 1;
        // Without a fireRate entry the multiplier stays 1.
        if (itemInfo.has("fireRate")) {
            rateOfFire = Float.parseFloat(itemInfo.getString("fireRate"));
        }
        fireRate = rateOfFire;
        getDefaultValue();
    }
}
