/*
 * Runs one of two purchase steps chosen by the build type. "normalPurchase", in any case, calls
 * ShopManagerV2.getItemCost unless the level-cap message applies. Exactly "speedBuild" calls
 * ShopManagerV2.setItemState, and other strings do nothing.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.PlatformService;

public class ButtonActionStartBuild extends ButtonAction {

    public String buildType;

    public ButtonActionStartBuild(String buildType) {
        this.buildType = buildType;
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (buildType.equalsIgnoreCase("normalPurchase")) {
            // Level 100 with canUse shows the maximum-count message instead of buying.
            if (button.requiredLevel == 100 && InformationCenter.canUse(button.itemId)) {
                PlatformService.showMessage("Sorry.", "Maximum " + InformationCenter.getLevelCap(button.itemId) + " " + InformationCenter.getPluralName(button.itemId) + " allowed.");
            }
            else if (button.itemId != null && button.requiredLevel != -999 && button.price != -999) {
                ShopManagerV2.getItemCost(button.itemId, button.requiredLevel, button.price);
            }
        }else if(buildType.equals("speedBuild")){
            ShopManagerV2.setItemState(button.itemId, button.requiredLevel, button.price);
        }
    }
}
