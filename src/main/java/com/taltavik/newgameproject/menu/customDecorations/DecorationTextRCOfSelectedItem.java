/*
 * Filled from outside through setItemInfo, which prices the item with
 * InformationCenter.computeCost and appends PlayerWallet's symbol for the currency slot.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;

/**
 * Cost of the selected item at a level, in the currency slot given with it.
 */
public class DecorationTextRCOfSelectedItem extends DecorationText {

    public DecorationTextRCOfSelectedItem(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    public void setItemInfo(String itemId, int level, int currency) {
        if (itemId == null) return;
        String symbol = PlayerWallet.getCurrencySymbol(currency);
        // The cost is cast to int before joining, and a slot with no symbol shows the bare number;
        // for example, 250 with no symbol gives "250".
        setText((int) InformationCenter.computeCost(itemId, level, currency) + (symbol == null ? "" : symbol));
    }
}
