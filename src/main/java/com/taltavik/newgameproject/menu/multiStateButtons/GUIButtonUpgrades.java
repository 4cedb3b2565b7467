/*
 * Multi-state button that loads its states from the upgrade config file.
 */
package com.taltavik.newgameproject.menu.multiStateButtons;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;

/**
 * Upgrade button of the selected item: its level follows the menu selection.
 */
public class GUIButtonUpgrades extends GUIButtonMultiState {

    public GUIButtonUpgrades(EntityMapInfo e, int variant, int type) {
        super(e, variant, type);
        // Turns on the inherited required-level refresh for this button.
        refreshRequiredLevel = true;
    }

    @Override
    public String getConfigPath() {
        return "jsonFiles/upgradeButton.json";
    }
}
