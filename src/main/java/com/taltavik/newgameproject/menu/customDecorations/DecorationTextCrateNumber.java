/*
 * Rewrites its text on every animation update with one of three crate counts read from
 * PlayerProfile.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * Number of crates the player holds (map data "crateNumber"): legendary, rare or common by the "crate" attribute or the entity name.
 */
public class DecorationTextCrateNumber extends DecorationText {

    public DecorationTextCrateNumber(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        // The "crate" attribute wins; without it, the entity's name decides the kind.
        String data = mapInfo.attributes.getOrDefault("crate", name);
        // Dropping the first letter matches both of its cases, so "Legendary" and "legendary" both
        // hit. Legendary is tested first, and anything matching neither falls through to common.
        if (data.contains("egendary")) setText("" + PlayerProfile.getLegendaryLootCrates());
        else if (data.contains("are")) setText("" + PlayerProfile.getRareLootCrates());
        else setText("" + PlayerProfile.getCommonLootCrates());
    }
}
