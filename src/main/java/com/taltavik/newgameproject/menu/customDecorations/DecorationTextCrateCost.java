/*
 * Keeps DecorationText's behaviour unchanged, so the cost shown is whatever text the map entry
 * gives.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Cost of a crate (map data "crateCost"); shows the map text.
 */
public class DecorationTextCrateCost extends DecorationText {

    public DecorationTextCrateCost(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
