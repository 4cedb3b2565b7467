/*
 * Writes PlayerProfile.currentRank into the text on each animation update, but only for entries
 * whose "data" attribute mentions inGameRank.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * The player's rank (map data containing "inGameRank"); "levelName" texts keep the map text.
 */
public class DecorationTextInGameRank extends DecorationText {

    public DecorationTextInGameRank(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }

    @Override
    public void onUpdateAnimation() {
        // A missing data attribute reads as empty, so such entries never change their text.
        super.onUpdateAnimation();
        // "levelName" texts keep the name from the map
        if (mapInfo.attributes.getOrDefault("data", "").contains("inGameRank")) setText("" + PlayerProfile.currentRank);
    }
}
