/*
 * On every animation update, takes an item and level from its owning multi-state button or from
 * GUIData. It then writes either a build time or a price for them in the currency slot held in
 * unlockValue.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;

/**
 * Price or unlock text of a multi-state button's state. unlockData is the map "data" value
 * (unlockRankInfo, itemPriceAndUnlockRank, itemPriceAndPurchaseInfo, itemSpeedBuild) and
 * unlockValue the currency slot (0 PC, 1 RC, 2 USD) the price is shown in.
 */
public class DecorationTextUnlockInfo extends DecorationText {
    /**
     * Null when no button owns this text; onUpdateAnimation then falls back to the menu selection.
     */
    public GUIButtonMultiState multiState;
    public String unlockData;
    /**
     * Stays at slot 1 until setValue changes it.
     */
    public int unlockValue = 1;

    public DecorationTextUnlockInfo(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        // A missing data attribute becomes empty, so none of the data checks match and the text
        // shows a price.
        unlockData = entityMapInfo.attributes.getOrDefault("data", "");
    }

    public void setValue(int value) {
        unlockValue = value;
    }

    /**
     * Item and level follow the owning button, or the menu selection when no button owns the text.
     */
    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        String item = multiState != null ? multiState.itemId : GUIData.getSelectedItem();
        // Without an owner, the selected index stands in as the level.
        int level = multiState != null ? multiState.requiredLevel : GUIData.getSelectedIndex();
        if (item == null) return;
        // unlockRankInfo keeps the text from the map
        if (unlockData.contains("unlockRankInfo")) return;
        if (unlockData.contains("itemSpeedBuild")) {
            setText(InformationCenter.getBuildTimeText(item, level, unlockValue));
        } else {
            // A slot with no symbol shows the bare integer cost; for example, a cost of 120 gives
            // "120".
            String symbol = PlayerWallet.getCurrencySymbol(unlockValue);
            setText((int) InformationCenter.computeCost(item, level, unlockValue) + (symbol == null ? "" : symbol));
        }
    }
}
