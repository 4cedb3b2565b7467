/*
 * Leaves all work to DecorationText, so it shows the map's text unchanged and computes no time of
 * its own.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Remaining time of a loot crate (map data "lootCrateRemainingTime"); shows the map text.
 */
public class DecorationTextLootCrateRemainingTime extends DecorationText {

    public DecorationTextLootCrateRemainingTime(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
