/*
 * Behaves exactly as DecorationText; its content is the fixed text from the map entry.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Player info text (map data containing "playerInfo"); shows the map text.
 */
public class DecorationTextPlayerInfo extends DecorationText {

    public DecorationTextPlayerInfo(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
