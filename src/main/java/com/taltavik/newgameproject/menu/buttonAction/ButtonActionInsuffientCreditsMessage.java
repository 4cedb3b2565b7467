/*
 * Shows the insufficient-currency prompt for a button's item. The cost it passes is the build
 * seconds when the item at that level is building, and otherwise the computed currency cost.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.ShopManagerV2;

public class ButtonActionInsuffientCreditsMessage extends ButtonAction {

    public ButtonActionInsuffientCreditsMessage(String s){
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        // A requiredLevel of -999 makes the action do nothing.
        if(button.requiredLevel == -999)return;
        int cost = 0;
        if (ItemBuilder.isBuilding(button.itemId,button.requiredLevel)) {
            cost = InformationCenter.getBuildSeconds(button.itemId,button.requiredLevel,button.price);
        } else {
            // The cast to int drops any fraction of the computed cost.
            cost = (int) InformationCenter.computeCost(button.itemId, button.requiredLevel, button.price);
        }
        ShopManagerV2.showInsufficientCurrency(button.price,button.name,cost);
    }
}
