package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;

public class DecorationTextLootCrateRemainingTime extends DecorationText {

    public DecorationTextLootCrateRemainingTime(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
