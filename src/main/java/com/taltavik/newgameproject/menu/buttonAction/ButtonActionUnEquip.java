/*
 * Calls GunSlotAndEquip.removeGun with the button's itemId, but only when the click comes from a
 * multi-state button; the constructor argument is ignored.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;

public class ButtonActionUnEquip extends ButtonAction{

    public ButtonActionUnEquip(String s){
    }
    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if(button instanceof GUIButtonMultiState){
            GunSlotAndEquip.removeGun(button.itemId);
        }
    }
}
