/*
 * Rewrites its text from PlayerProfile.getStamina on every animation update.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * Number of stamina points the player has (map data "noOfStaminaText").
 */
public class DecorationTextPlayerStaminaNum extends DecorationText {

    public DecorationTextPlayerStaminaNum(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        // Refreshing every update keeps the number current without any stamina change event; 4
        // points shows "4".
        setText("" + PlayerProfile.getStamina());
    }
}
