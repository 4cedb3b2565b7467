/*
 * Opens a loot crate of the configured type from a button, and on an ad reward grants one common
 * crate. The type, level and currency come from a '|'-separated config parsed once in the
 * constructor. For each of the three handled types, a crate the player already owns is opened with
 * false. Otherwise ShopManagerV2.resolveCost decides: result 2 opens the crate with true, result 4
 * shows the insufficient-currency prompt, and any other result does nothing.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.ViewOpenCrate;

public class ButtonActionOpenCrate extends ButtonAction implements AdEventListener {

    /**
     * Only "legendaryCrate", "rareCrate" and "commonCrate" are acted on; any other value makes
     * execute do nothing.
     */
    public String crateType;
    public int crateLevel;
    public int walletType;


    public ButtonActionOpenCrate(String parser) {
        parseConfig(parser);
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (crateType.equals("legendaryCrate")) {
            if (PlayerProfile.getLegendaryLootCrates() > 0) {
                ViewOpenCrate.openLegendaryCrate(false);
            } else {

                int resultForGold = ShopManagerV2.resolveCost(crateType, crateLevel, walletType);
                if (resultForGold == 2) {
                    ViewOpenCrate.openLegendaryCrate(true);
                } else if (resultForGold == 4) {
                    ShopManagerV2.showInsufficientCurrency(walletType, null, InformationCenter.computeCost(crateType, crateLevel, walletType));
                }
            }
        } else if (crateType.equals("rareCrate")) {

            if (PlayerProfile.getRareLootCrates() > 0) {
                ViewOpenCrate.openRareCrate(false);
            } else {
                int resultForGold = ShopManagerV2.resolveCost(crateType, crateLevel, walletType);
                if (resultForGold == 2) {
                    ViewOpenCrate.openRareCrate(true);
                } else if (resultForGold == 4) {
                    ShopManagerV2.showInsufficientCurrency(walletType, null, InformationCenter.computeCost(crateType, crateLevel, walletType));
                }
            }

        } else if (crateType.equals("commonCrate")) {
            // Common crates go through openCommonCrate, which follows the same owned-then-pay
            // steps as the other two types.
            openCommonCrate();
        }
    }

    /**
     * Closing an ad or a failed ad changes nothing; only onAdRewarded adds a crate.
     */
    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdRewarded() {
        // The reward adds one common crate to the profile without opening it.
        PlayerProfile.addCommonLootCrates(1);
    }

    public void openCommonCrate() {

        if (PlayerProfile.getCommonLootCrates() > 0) {
            ViewOpenCrate.openCommonCrate(false);
        } else {
            int resultForGold = ShopManagerV2.resolveCost(crateType, crateLevel, walletType);
            if (resultForGold == 2) {
                ViewOpenCrate.openCommonCrate(true);
            } else if (resultForGold == 4) {
                ShopManagerV2.showInsufficientCurrency(walletType, null, InformationCenter.computeCost(crateType, crateLevel, walletType));
            }
        }
    }


    /**
     * @param parser crate type, level and currency, separated by '|'
     */
    public final void parseConfig(String parser) {
        // Splitting "rareCrate|2|" plus a currency name gives crateType rareCrate, crateLevel 2,
        // and whatever parseCurrency returns for that name. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric level throws NumberFormatException.
        String[] data = Utility.splitBy(parser, "\\|");
        crateType = data[0];
        crateLevel = Integer.parseInt(data[1]);
        walletType = PlayerWallet.parseCurrency(data[2]);
    }
}
