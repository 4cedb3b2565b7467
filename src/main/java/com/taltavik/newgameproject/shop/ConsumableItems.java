/*
 * One-off purchase whose effect is chosen by exact item name: it opens the gun-try map or adds one
 * common, rare or legendary loot crate. Any other name does nothing when bought, and update does
 * nothing.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGunTry;

public class ConsumableItems extends Information {
    public ConsumableItems(String name, int id) {
        super(name, id);
        enablePurchaseMode();
    }

    @Override
    public void upgradeLevel(int costType, String itemType) {
        super.upgradeLevel(costType, itemType);
    }

    @Override
    public void saveLevels() {
        if(itemName.equals("enterGunTryMap")) {
            ViewGunTry.openGunTry();
        } else if(itemName.equals("rareCrate")){
            PlayerProfile.addRareLootCrates(1);
        }
        else if(itemName.equals("legendaryCrate")){
            PlayerProfile.addLegendaryLootCrates(1);
        }
        else if(itemName.equals("commonCrate")){
            PlayerProfile.addCommonLootCrates(1);
        }
    }

    @Override
    public void update() {

    }
}
