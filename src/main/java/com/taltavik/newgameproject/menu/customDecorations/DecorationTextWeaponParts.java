/*
 * Adds nothing to DecorationText, so it shows the map entry's text as it is.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Weapon parts text of the selected item (map data "weaponPartOfSelectedItem"); shows the map text.
 */
public class DecorationTextWeaponParts extends DecorationText {

    public DecorationTextWeaponParts(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
