/*
 * Multi-state button that reads its states from the equip config file and keeps the map's "slot"
 * attribute text.
 */
package com.taltavik.newgameproject.menu.multiStateButtons;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;

/**
 * Equip/unequip button; the map attribute "slot" names the slot it equips into.
 */
public class EquipButton extends GUIButtonMultiState {
    /**
     * Set while the purchase buttons show their currency duplicates.
     */
    public static boolean duplicatesEnabled = false;
    public String slotText;

    public EquipButton(EntityMapInfo e, int variant, int type) {
        super(e, variant, type);
        // slotText stays null when the map gives no slot.
        slotText = e.attributes.getOrDefault("slot", null);
    }

    public static void resetStatics() {
        duplicatesEnabled = false;
    }

    @Override
    public String getConfigPath() {
        // The path is fixed, so every equip button loads the same state file.
        return "jsonFiles/equipButton.json";
    }
}
