/*
 * Follows the menu selection in GUIData, replacing its text on each animation update with the
 * item's display name from InformationCenter.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.menu.GUIData;

/**
 * Display name of the item selected in the menu (map data containing "itemInfo").
 */
public class DecorationTextItemInfo extends DecorationText {

    public DecorationTextItemInfo(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        String item = GUIData.getSelectedItem();
        // With no selection, or an item InformationCenter does not know, the last name shown
        // stays.
        if (item != null && InformationCenter.containsItem(item)) setText(InformationCenter.getDisplayName(item));
    }
}
