/*
 * Its content is set from outside through setItemInfo, which asks InformationCenter for the
 * build-time text.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.InformationCenter;

/**
 * Build time of the selected item at a level.
 */
public class DecorationTextBuildTimeOfItem extends DecorationText {

    public DecorationTextBuildTimeOfItem(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    public void setItemInfo(String itemId, int level, int mode) {
        // A null item leaves the previous text untouched.
        if (itemId == null) return;
        setText(InformationCenter.getBuildTimeText(itemId, level, mode));
    }
}
