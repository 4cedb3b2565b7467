/*
 * Rewrites its text on every animation update from PlayerProfile's current and maximum stamina.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * Stamina text "current/max" (map data "staminaStatusText").
 */
public class DecorationTextStaminaStatus extends DecorationText {

    public DecorationTextStaminaStatus(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        // With 3 of 10 points the text reads "3/10"; both values are read afresh each update.
        setText(PlayerProfile.getStamina() + "/" + PlayerProfile.getMaxStamina());
    }
}
