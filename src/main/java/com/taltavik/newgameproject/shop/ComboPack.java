/*
 * Bundle pack whose contents are a comma-separated string from InformationCenter. Buying it equips
 * the listed items and hands out "name|amount" rewards, then removes the pack from the active side
 * packs and shows the next queued one. update re-equips any contained item that InformationCenter
 * does not report as ready.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.PlayerProfile;

public class ComboPack extends Information {
    public String category2;

    public ComboPack(String name, int id, JsonValue config) {
        super(name, id);
        enablePurchaseMode();
        String stringVal = config.get("ItemInfo").getString("comboPackCategory", null);
        // A missing comboPackCategory falls back to "utility".
        category2 = stringVal == null ? "utility" : stringVal;
        if(id == 13 || id == 14){
            consumable=true;
        }
    }

    @Override
    public void upgradeLevel(int costType, String itemType) {

    }

    @Override
    public void saveLevels() {
        // Categories 13 and 14 skip the parent's level saving, but their contents are still
        // granted below.
        if (category != 13 && category != 14) {
            super.saveLevels();
        }
        String contents = InformationCenter.getStringValue(0, itemName);
        String[] rewards = Utility.splitBy(contents, ",");
        for (int i = 0; i < rewards.length; i++) {
            if (InformationCenter.containsItem(rewards[i])) {
                InformationCenter.equipItem(rewards[i]);
            } else {
                // Entries that are not item ids are split on the pipe, so "coins|500" calls
                // giveReward("coins", "500"); entries with no pipe are skipped.
                String rewardToGet[] = Utility.splitBy(rewards[i], "\\|");
                if (rewardToGet.length >= 2) {
                    PlayerProfile.giveReward(rewardToGet[0], rewardToGet[1]);
                }
            }
        }
        SidePacksManager.removeActivePackById(itemName);
        if(itemName.equalsIgnoreCase("pack70PercentOff")) {
            // This is queued before showNextQueuedPack so the follow-up pack can be the one shown.
            SidePacksManager.tryQueuePack("EVENT_CHAMPION");
        }
        SidePacksManager.showNextQueuedPack();
    }

    @Override
    public void update() {
        String contents= InformationCenter.getStringValue(0,itemName);
        String rewards[]=Utility.splitBy(contents,",");
        for (int i = 0; i < rewards.length; i++) {
            if(InformationCenter.containsItem(rewards[i])&&!InformationCenter.isReady(rewards[i])) {
                InformationCenter.equipItem(rewards[i]);
            }
        }
    }
}
