/*
 * Shop entry for a playable character that bypasses the parent's purchase logic when at least four
 * character ids are listed and the game mode is not a pack type, answering 10, 5 or 13 from its
 * own flags. update enables purchase mode before saving levels, and reset marks it available and
 * makes it the selected player.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;

public class CharacterItems extends Information {
    public CharacterItems(String name, int id) {
        super(name, id);
        // Only the character named "max" stays non-special.
        if (!name.equals("max")) {
            isSpecial = true;
        }
    }

    @Override
    public int getPurchaseStatus(int cost, int costType, int gameMode) {
        if (!InformationCenter.isPackType(gameMode) && InformationCenter.itemIds.size() >= 4) {
            if (purchaseMode && cost == 101) {
                return 10;
            }
            if (isBuilt && cost == 100) {
                return 5;
            }
            return 13;
        } else {
            return super.getPurchaseStatus(cost, costType, gameMode);
        }
    }

    @Override
    public void update() {
        enablePurchaseMode();
        saveLevels();
    }

    @Override
    public void reset() {
        isAvailable = true;
        PlayerProfile.setSelectedPlayer(itemName);
    }

    @Override
    public ArrayList<String> getNames() {
        return InformationCenter.itemIds;
    }

    @Override
    public void onClose() {

    }
}
