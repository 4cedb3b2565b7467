/*
 * Currency pack that, when bought, adds its amount from InformationCenter to ScoreManager's
 * currency and then settles any purchase waiting on funds in ShopManagerV2. Constructors sort
 * packs into static gold and cash lists, which findNearestPackId searches.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.ArrayList;

public class CreditPacks extends Information {
    public static ArrayList<CreditPacks> goldPacks = new ArrayList<CreditPacks>();
    public static ArrayList<CreditPacks> cashPacks = new ArrayList<CreditPacks>();

    public CreditPacks(String name, int id) {
        super(name, id);
        enablePurchaseMode();
        // "smallPack" and names containing "WatchAd" join neither list.
        if (name.equals("smallPack") || name.contains("WatchAd"))
            return;
        if (id == 2) {
            goldPacks.add(this);
        } else {
            cashPacks.add(this);
        }
    }


    @Override
    public void saveLevels() {
        ScoreManager.setCurrency(ScoreManager.getCurrency() + Integer.parseInt(InformationCenter.getStringValue(0, itemName)));
        if (ShopManagerV2.listener != null) {
            // The waiting item is paid for only when currency strictly exceeds pendingCount, and
            // the listener is dropped either way.
            if (ScoreManager.getCurrency() > ShopManagerV2.pendingCount) {
                ScoreManager.setCurrency(ScoreManager.getCurrency() - ShopManagerV2.pendingCount);
                ShopManagerV2.listener.onPendingItem(ShopManagerV2.pendingItemId);
            }
            ShopManagerV2.listener = null;
        } else {
            if (ShopManagerV2.pendingItemId != null)
                InformationCenter.purchaseItem(ShopManagerV2.pendingItemId, 100, 0, 1);
        }
        ShopManagerV2.pendingItemId = null;
    }

    @Override
    public void upgradeLevel(int costType, String itemType) {
    }

    @Override
    public String getDisplayName() {
        GameView view = GameManager.currentView;
        if (view != null && view.viewType == 500)
            return category == 2 ? "Gold Pack" : "Cash Pack";
        else
            return super.getDisplayName();
    }

    @Override
    public void update() {

    }

    /**
     * Type 0 searches the gold packs and any other type the cash packs. The search starts at index
     * 1, so the list must hold at least two packs. It moves past packs worth less than gold and
     * keeps the cheapest pack above gold: with values 100, 500 and 300 at indexes 1 to 3 and gold
     * 250, the result goes 100, 500, 300.
     */
    public static String findNearestPackId(float gold, int type) {
        ArrayList<CreditPacks> listToSearch = (type == 0) ? goldPacks : cashPacks;
        CreditPacks result = listToSearch.get(1);
        for (int i = 2; i < listToSearch.size(); i++) {
            int current = Integer.parseInt(listToSearch.get(i).getUnitValue(0, 0));
            if (Integer.parseInt(result.getUnitValue(0, 0)) < gold) {
                result = listToSearch.get(i);
            }
            if (current < Integer.parseInt(result.getUnitValue(0, 0)) && current > gold) {
                result = listToSearch.get(i);
            }
        }
        return result.itemName;
    }

}
