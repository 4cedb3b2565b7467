/*
 * Pushes the selected item, together with an upgrade button's required level and price, into a
 * text decoration. The decoration subclass is chosen by a substring of its name.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextBuildTimeOfItem;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextRCOfSelectedItem;
import com.taltavik.newgameproject.menu.multiStateButtons.GUIButtonUpgrades;

public class ButtonActionSetItemInfoToDecoText extends  ButtonAction{
    /**
     * execute dereferences this for type-1003 buttons, so it has to be assigned before such a
     * button runs.
     */
    public DecorationText decoText;
    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        // Only type 1003 is handled, and such buttons are cast to GUIButtonUpgrades; other types
        // leave the text unchanged.
        if(button.type == 1003){
            GUIButtonUpgrades upgradeButton = (GUIButtonUpgrades)button;
            // itemBuildTime is tested first, so a name containing both substrings gets build-time
            // info.
            if(decoText.name.contains("itemBuildTime")){
                DecorationTextBuildTimeOfItem decorationBuildTime =(DecorationTextBuildTimeOfItem) decoText;
                decorationBuildTime.setItemInfo(GUIData.getSelectedItem(),upgradeButton.requiredLevel,upgradeButton.price);
            }else if(decoText.name.contains("itemRC")){
                DecorationTextRCOfSelectedItem decorationRC =(DecorationTextRCOfSelectedItem) decoText;
                decorationRC.setItemInfo(GUIData.getSelectedItem(),upgradeButton.requiredLevel,upgradeButton.price);
            }
        }
    }
}
