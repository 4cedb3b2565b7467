/*
 * Reveals all buy-option polygons of one named purchase-and-unlock button.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.multiStateButtons.GUIButtonPurchaseAndUnlock;

public class ShowBuyButtonsOfAllAvaibleCurrency extends ButtonAction {

    public GUIButtonPurchaseAndUnlock buyButton= null;


    /**
     * Resolved once at construction; a missing entity or one of another type leaves buyButton
     * null, and execute then does nothing.
     */
    public ShowBuyButtonsOfAllAvaibleCurrency(String name) {
        Entity entity = PolygonMap.namedEntities.get(name);
        if(entity instanceof GUIButtonPurchaseAndUnlock){
            buyButton = (GUIButtonPurchaseAndUnlock)entity;
        }
    }

    @Override
    public void execute(PolygonMap map,GUIButtonAbstract button){
        if(buyButton != null){
            buyButton.buyOptions.showAllPolygons();
        }
    }

}
