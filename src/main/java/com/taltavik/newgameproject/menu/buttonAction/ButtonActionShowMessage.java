package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.PlatformService;

/**
 * Replaces placeholders in a "title|message" pair.
 */
public class ButtonActionShowMessage extends ButtonAction{

    public String title, message;
    public boolean showMessage;
    public ButtonActionShowMessage(String parser){
        String data[] = Utility.splitBy(parser, "\\|");
        title = data[0];
        message = data[1];
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        // The replacement is done on local copies, so the fields keep their placeholders
        // and each run shows the text for its own item.
        String shownTitle = title.replace("itemName", InformationCenter.getDisplayName(button.itemId));
        String shownMessage = message.replace("itemName", InformationCenter.getDisplayName(button.itemId));
        shownMessage = shownMessage.replace("unlockRank", ""+InformationCenter.getState(button.itemId));
        // showMessage is never set here, so it stays false unless assigned elsewhere.
        if (showMessage) {
            PlatformService.showMessage(shownTitle, shownMessage);
        }
    }
}
