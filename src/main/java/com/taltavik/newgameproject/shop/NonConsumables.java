/*
 * Information for items bought once; purchase mode is enabled when the item is built and again
 * when a purchase is restored.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.Game;

public class NonConsumables extends Information{

    public NonConsumables(String itemName,int category){
        super(itemName,category);
        enablePurchaseMode();
    }

    @Override
    public void populate(JsonValue itemNode,int category,JsonValue levelsNode) {
        super.populate(itemNode, category, levelsNode);


        if (Game.promoEnabled && itemName.equalsIgnoreCase("removeAds")) {
            // With the promotion on, "removeAds" gets a zero at index 2 of its build cost.
            buildCost.values[2]=0;

        }


    }

    @Override
    public void onPurchaseSuccessful() {
        super.onPurchaseSuccessful();
        if (itemName.equals("removeAds")) {
            Game.adsRemoved = true;
        }
    }

    @Override
    public void restorePurchase() {
        enablePurchaseMode();
        // Restoring reruns the success path, so a restored "removeAds" sets Game.adsRemoved again.
        onPurchaseSuccessful();
    }

}
