/*
 * Keeps DecorationText's behaviour, showing the map's text as given; no time is computed here.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Time until the stamina bar is full (map data "staminaBarCompletionTime"); shows the map text.
 */
public class DecorationTextStaminaCompletionTime extends DecorationText {

    public DecorationTextStaminaCompletionTime(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
