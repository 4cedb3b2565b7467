/*
 * A button action whose execute does nothing, so attaching it has no effect on a click.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionSetPurchaseItemInfo extends  ButtonAction {

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
    }
}
