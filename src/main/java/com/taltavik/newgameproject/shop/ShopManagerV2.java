/*
 * Static shop helpers built on `InformationCenter` for costs and names and `PlatformService` for
 * dialogs. A purchase click either runs a gold- or cash-purchase button action in a GUI view or is
 * passed to the current view as a user selection. Purchase requests check the wallet first. If the
 * player can afford the item, a Yes/No dialog (2007 or 2008) carries the item id and custom data
 * onward; if not, an insufficient-currency notice is shown instead. The pending item id, count and
 * listener are held in static fields that `setPending` and `reset` replace together.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.PlatformService;

/**
 * This class manages the actual purchase and using new v2 information center thing
 */
public class ShopManagerV2 {
    public static String pendingItemId;
    public static int pendingCount;
    public static PendingItemListener listener;

    /**
     * Expects `customData` to hold at least two entries; in a GUI view, entry 0 must name a
     * registered `GUIButtonAbstract`, or the lookup yields null and the call throws.
     */
    public static void handlePurchaseClick(int dialogActionCode, String[] customData) {
        GameView currentView = GameManager.currentView;
        if (currentView instanceof GUIGameView) {
            String buttonNameGil = customData[0];
            GUIButtonAbstract objectPurchaseButton = ((GUIButtonAbstract) PolygonMap.namedEntities.get(buttonNameGil));
            objectPurchaseButton.onInit();

            // Any second entry containing "PC" selects the gold-purchase action; every other value
            // selects cash. Only the first parsed action is executed, against the named button.
            boolean goldPurchase = customData[1].contains("PC");
            (goldPurchase
                    ? Utility.parseButtonActions("exitCurrentViewAndSetView>goldPurchase", objectPurchaseButton)
                    : Utility.parseButtonActions("exitCurrentViewAndSetView>cashPurchase", objectPurchaseButton))[0].execute(PolygonMap.getInstance(), objectPurchaseButton);
        } else currentView.onUserSelection(dialogActionCode, 0, customData);
    }

    public static void setItemState(String item, int count, int currencyType) {
        InformationCenter.startBuilding(item, count, currencyType, 2);
    }

    public static int getItemCost(String item, int count, int currencyType) {
        int ret = 0;
        // An item whose build-time text is "0" or "Instant" is priced by `resolveCost`. Otherwise
        // `purchaseItem` is called directly, with 3 as the last argument for currency 2 and 0 for
        // others.
        if (InformationCenter.getBuildTimeText(item, count, currencyType).equals("0") || InformationCenter.getBuildTimeText(item, count, currencyType).equals("Instant")) {
            ret = resolveCost(item, count, currencyType);
        } else {
            ret = InformationCenter.purchaseItem(item, count, currencyType, currencyType == 2 ? 3 : 0);
        }
        return ret;
    }

    public static void confirmPurchase(String itemId, String customData) {

        // Always prices 100 units in currency 1 and truncates to int; the dialog shows this amount
        // prefixed with "~".
        int amount = (int) InformationCenter.computeCost(itemId, 100, 1);

        if (PlayerWallet.canAfford(amount, 1)) {
            PlatformService.createDialog(2007, "Purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?", "Do you wish to purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?\nCost: ~" + amount, new String[]{"Yes", "No"}, new String[]{itemId, customData});
        } else {
            showInsufficientCurrency(1, customData, (int) InformationCenter.computeCost(itemId, 100, 1));
        }
    }

    public static int resolveCost(String item, int count, int currencyType) {
        // Single-currency mode forces currency 1, so the last argument is 3 only when currency 2
        // is asked for outside that mode.
        if (Game.singleCurrencyMode) {
            currencyType = 1;
        }
        return InformationCenter.purchaseItem(item, count, currencyType, currencyType == 2 ? 3 : 1);
    }

    public static void purchaseItem(String itemId, String customData) {
        // Uses currency 1 in single-currency mode and 0 otherwise; the same choice is repeated for
        // the wallet check, the dialog and the shortfall notice.
        int amount = (int) InformationCenter.computeCost(itemId, 100, Game.singleCurrencyMode ? 1 : 0);

        if (PlayerWallet.canAfford(amount, Game.singleCurrencyMode ? 1 : 0)) {
            PlatformService.createDialog(2008, "Purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?", "Do you wish to purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?\nCost: " + (Game.singleCurrencyMode ? 1 : 0) + amount, new String[]{"Yes", "No"}, new String[]{itemId, customData});
        } else {
            showInsufficientCurrency(Game.singleCurrencyMode ? 1 : 0, customData, (int) InformationCenter.computeCost(itemId, 100, (Game.singleCurrencyMode ? 1 : 0)));
        }
    }

    public static void showInsufficientCurrency(int currencyType, String itemId, float cost) {
        // The per-currency image dialog is shown only with multiple currencies after the prologue.
        // The shortfall is cost minus balance, so a cost of 300 with a balance of 120 gives 180.
        // Otherwise sound 152 plays with a generic message.
        if (!Game.singleCurrencyMode && PlayerProfile.prologuePlayed) {
            float leftOver = ((float) (cost - PlayerWallet.getBalance(currencyType)));
            if (currencyType == 0) {
                CreditPacks.findNearestPackId(leftOver, 0);
                PlatformService.showImageDialog(2013, "You do not have enough gold", "Insufficient Gold", new String[]{"OK"}, null, GuiViewAssetCacher.goldIcon);
            } else {
                CreditPacks.findNearestPackId(leftOver, 1);
                PlatformService.showImageDialog(2013, "You do not have enough Cash", "Insufficient Cash", new String[]{"OK"}, null, GuiViewAssetCacher.cashIcon);
            }
        } else {
            SoundManager.playSound(152, false);
            PlatformService.showMessage("Insufficient Currency", "You don't have sufficient currency to purchase this product");
        }
    }

    public static void showCreditPrompt(int currencyType, float requiredCurrency) {
        // Finds the pack nearest the required amount and prices 100 units of it in currency 2. The
        // single button shows the formatted price and price text, and the extra data carries the
        // pack id and a fixed tag.
        String id = CreditPacks.findNearestPackId(requiredCurrency, currencyType);
        String itemDesc = InformationCenter.getFormattedValue(0, id, 0);

        float price = (InformationCenter.computeCost(id, 100, 2));
        String currencyText = InformationCenter.getPriceText(id);

        PlatformService.showModalDialog(Constants.fixedSeed, "Insufficient Credits", "Add " + itemDesc + " Coins?", new String[]{Utility.formatNumberString("" + price) + " " + currencyText}, new String[]{id, "insufficientFruits"});
    }

    /**
     * Clears the count, id and listener together, matching what `setPending` sets.
     */
    public static void reset() {
        pendingCount = 0;
        pendingItemId = null;
        setListener(null);
    }

    public static void setListener(PendingItemListener listener1) {
        listener = listener1;
    }

    /**
     * Only stores the pending state; no method shown here calls the listener.
     */
    public static void setPending(String pending, int count, PendingItemListener listener1) {
        pendingCount = count;
        pendingItemId = pending;
        setListener(listener1);
    }
}
