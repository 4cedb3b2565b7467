/*
 * Shows a Yes/No purchase or upgrade dialog built from a caret-separated spec. Item name, rank,
 * cost, speed-up cost and stat name placeholders are filled from the pressed button's item. The
 * button name goes in the first extra argument. Some buttons skip the dialog: category 9 items
 * only request their cost, capped items show a limit message, and price type 2 builds directly
 * unless every purchase must be confirmed.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.PlatformService;

public class ButtonActionAskUser extends ButtonAction {

    public String[] extraArgs;
    public String title;
    public String message;
    public int requestCode = 2005;

    public String originalMessage;
    public String originalTitle;

    /**
     * The spec splits on '^': part 1 is the title, part 2 the message, and part 3 the extra
     * arguments, with fewer than four parts throwing. In the arguments '@' becomes ',' before
     * splitting, so "a@b" gives extraArgs [slot0, "a", "b"]. Slot 0 is filled with the button name
     * in execute.
     */
    public ButtonActionAskUser(String text) {
        title = Utility.splitBy(text, "\\^")[1];
        message = Utility.splitBy(text, "\\^")[2];
        text = Utility.splitBy(text, "\\^")[3];

        text = text.replace("@", ",").replace("#", ">");
        originalMessage = message;
        originalTitle = title;

        String[] argParts = Utility.splitBy(text, ",");
        extraArgs = new String[argParts.length+1];
        for (int i = 1; i <= argParts.length; i++) {
            extraArgs[i] = argParts[i-1];
        }
    }

    /**
     * The dialog uses request code 2005 and receives extraArgs, so its answer can be matched to
     * this request and button.
     */
    @Override
    public void execute(PolygonMap map, GUIButtonAbstract guiButton) {
        if(InformationCenter.getCategory(guiButton.itemId) == 9){
            ShopManagerV2.getItemCost(guiButton.itemId, guiButton.requiredLevel, guiButton.price);
            return;
        }

        extraArgs[0] = guiButton.name;
        fillPlaceholders(guiButton);

        if(GUIGameView.tutorial != null)
            GUIGameView.tutorial.stopTutorial();

        // Level 100 with a usable item shows the maximum-count message instead of a dialog.
        if(guiButton.requiredLevel == 100 && InformationCenter.canUse(guiButton.itemId)){
            int levelCap = InformationCenter.getLevelCap(guiButton.itemId);
            PlatformService.showMessage("Sorry.","Maximum "+ levelCap + " " + InformationCenter.getPluralName(guiButton.itemId) + " allowed." );
            return;
        }

        // With confirmAllPurchases on, price type 2 also gets a dialog. Otherwise it starts a
        // "normalPurchase" build at once.
        if (Game.confirmAllPurchases) {
            PlatformService.createDialog(requestCode, title, message,
                    new String[]{"Yes", "No"}, extraArgs);
        }
        else if(guiButton.price == 2){
            (new ButtonActionStartBuild("normalPurchase")).execute(map,guiButton);
        }else {
            PlatformService.createDialog(requestCode, title, message,
                    new String[]{"Yes", "No"}, extraArgs);
        }
    }
    /**
     * Restores the unfilled title and message first, so tokens filled for one button are not
     * carried over to the next.
     */
    public final void fillPlaceholders(GUIButtonAbstract guiButton) {
        message = originalMessage;
        title = originalTitle;

        title = title.replace("itemName", InformationCenter.getDisplayName(guiButton.itemId));
        message = message.replace("itemName", InformationCenter.getDisplayName(guiButton.itemId));
        message = message.replace("unlockRank", InformationCenter.getState(guiButton.itemId)+"");

        if(guiButton.price == 2) {
            message = message.replace("itemCost", InformationCenter.getPriceText(guiButton.itemId) + " " + InformationCenter.computeCost(guiButton.itemId, guiButton.requiredLevel, guiButton.price));
        }
        else{
            // Non-type-2 prices show the currency symbol and the cost cast to int, dropping any
            // fraction.
            message = message.replace("itemCost", PlayerWallet.getCurrencySymbol(guiButton.price) + " " + (int) InformationCenter.computeCost(guiButton.itemId, guiButton.requiredLevel, guiButton.price));
        }

        if(ItemBuilder.isBuilding(guiButton.itemId, guiButton.requiredLevel)){
            message = message.replace("speedCost", PlayerWallet.getCurrencySymbol(guiButton.price)+" "+ InformationCenter.getBuildSeconds(guiButton.itemId,guiButton.requiredLevel,guiButton.price));
        }

        int category = InformationCenter.getCategory(guiButton.itemId);
        // The stat key is the item type plus the level. Category 8 at level 3 gives "MELEE_3",
        // categories 1 and 7 give "GUN_3", and other items give "<itemId>_3".
        if(guiButton.requiredLevel != -999 && guiButton.requiredLevel != 100 && guiButton.requiredLevel != 101) {
            String itemType = guiButton.itemId+"_";
            if(category == 8){itemType = "MELEE_";}
            if(category == 7 || category == 1){itemType = "GUN_";}

            String statLabel = StoreConstants.statLabels.get(itemType+guiButton.requiredLevel);

            message = message.replace("attributeName", statLabel.toLowerCase());
            title = title.replace("attributeName", statLabel.toLowerCase());
        }
    }
}
