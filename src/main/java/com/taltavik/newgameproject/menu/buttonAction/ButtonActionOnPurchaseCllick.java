/*
 * Handles a shop item's purchase button. The constructor stores any parsed action other than "buy"
 * and hides non-multi-state buttons whose info item is not registered, or is neither available nor
 * ready. On execute, when no action is stored and the item is ready, the button price is set to 1
 * and the wallet is checked. That leads to a level-cap message, a direct cost call for category 9,
 * a confirmation dialog, or the insufficient-currency prompt. Otherwise, in a GUIGameView, it
 * queues a changeView action for the end of the button's cinematic, records the selected item and
 * runs the view's own button actions.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.PlatformService;

public class ButtonActionOnPurchaseCllick extends ButtonAction {

    /**
     * Null unless the constructor got something other than "buy"; null together with a ready item
     * selects the buy branch in execute.
     */
    public String purchaseAction;

    public ButtonActionOnPurchaseCllick(String parser, GUIButtonAbstract button) {
        if (!parser.equals("buy")) {
            purchaseAction = parser;
        }
        if (button != null && button.infoId != null && (!(button instanceof GUIButtonMultiState))) {
            button.invisible = !(InformationCenter.isRegistered(button.infoId) && (InformationCenter.isAvailable(button.infoId) || InformationCenter.isReady(button.infoId)));
        }
    }

    /**
     * Maps InformationCenter category numbers to view names. For example, category 7 gives
     * "pistol", and any unlisted category gives "0".
     */
    public String getCategoryName(String infoId) {
        switch (InformationCenter.getCategory(infoId)) {
            case 0:
                return "character";
            case 1:
                return "rifle";
            case 7:
                return "pistol";
            case 9: {
                return "gadgets";
            }
            case 8:
                return "melee";

        }
        return "0";
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        String infoId = button.itemId;
        // itemId takes precedence; infoId is used only when itemId is null and infoId is
        // registered.
        if (infoId == null && InformationCenter.isRegistered(button.infoId)) {
            infoId = button.infoId;
        }
        if (purchaseAction == null && (InformationCenter.isReady(infoId))) {
            // The price field is overwritten with 1 before the affordability check, so every call
            // below receives price 1.
            button.price = 1;
            boolean canPurchaseForGold = PlayerWallet.canAfford(InformationCenter.computeCost(button.itemId, button.requiredLevel, button.price), button.price);
            if (canPurchaseForGold) {
                // requiredLevel 100 together with canUse shows the maximum-count message instead
                // of a purchase.
                if (button.requiredLevel == 100 && InformationCenter.canUse(button.itemId)) {
                    PlatformService.showMessage("Sorry.", "Maximum " + InformationCenter.getLevelCap(button.itemId) + " " + InformationCenter.getPluralName(button.itemId) + " allowed.");
                } else {
                    if (InformationCenter.getCategory(button.itemId) == 9) {
                        ShopManagerV2.getItemCost(button.itemId, button.requiredLevel, button.price);
                    } else {
                        PlatformService.createDialog(2005, "Purchase " + InformationCenter.getDisplayName(infoId) + "?", "Do you wish to purchase " + InformationCenter.getDisplayName(infoId) + "?", new String[]{"Yes", "No"}, new String[]{button.name, "purchase>normalPurchase"});
                    }

                }
            } else {
                int cost = (int) InformationCenter.computeCost(button.itemId, button.requiredLevel, button.price);
                ShopManagerV2.showInsufficientCurrency(button.price, button.name, cost);
            }
            // Returning here keeps a ready-item click from also switching views.
            return;

        }
        if (GameManager.currentView instanceof GUIGameView) {
            GUIGameView guiGameView = (GUIGameView) GameManager.currentView;
            // Because purchaseAction is a field, a category name set here stays for later clicks,
            // and those clicks then skip the buy branch above.
            if (guiGameView.buttonActions != null && (purchaseAction == null || purchaseAction.equalsIgnoreCase("buy"))) {
                purchaseAction = getCategoryName(button.itemId);
            }
            button.priorityCinematicEnd = guiGameView.pendingButtonName;
            // The target view comes from purchaseAction; for example, a category-1 item gives
            // "changeView>rifle".
            button.cinematicEndActions = Utility.parseButtonActions("changeView>" + purchaseAction, button);
            GUIData.setSelectedItem(infoId);
            if (guiGameView.buttonActions != null) {
                for (int i = 0; i < guiGameView.buttonActions.length; i++) {
                    guiGameView.buttonActions[i].execute(map, button);
                }
                // When the view has button actions, this return skips the category-0 event below.
                return;
            }
            if (InformationCenter.getCategory(infoId) == 0) {
                Game.triggerEvent(509);
            }
        }
    }
}
