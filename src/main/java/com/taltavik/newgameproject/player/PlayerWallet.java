/*
 * Keeps the player's two soft-currency balances and running spend totals in static fields, and
 * saves each change to Storage as a decimal string under the keys PC, RC, SPEND_PC and SPEND_RC.
 * loadWallet restores them at startup, canAfford checks a price, and spendCurrency or addCurrency
 * then update the balance. In single-currency mode every PC price or grant is scaled by
 * Cost.scaleByGameFactor and booked as RC. canAfford and spendCurrency must therefore be given the
 * same unconverted cost to agree.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.shop.Cost;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.platform.Storage;

// Currency ids: 0 = PC, 1 = RC, 2 = real money
public class PlayerWallet {
    /**
     * PC changes here only by whole amounts, while RC grants may carry a fraction; both are
     * reloaded with Float.parseFloat.
     */
    public static float rcBalance = 0;
    public static float pcBalance = 0;

    /**
     * Lifetime totals that drive the supply-pack triggers; clearBalances and resetBalances leave
     * them untouched.
     */
    public static float totalSpentRc = 0;
    public static float totalSpentPc = 0;

    public static void init() {

    }

    public static void resetBalances() {
        rcBalance = pcBalance = 0;
    }

    /**
     * Any code other than RC or PC, compared case-insensitively, maps to 2, e.g. "usd" or "gems";
     * a null code throws.
     */
    public static int parseCurrency(String currencyCode) {
        if (currencyCode.equalsIgnoreCase("RC"))
            return 1;
        else if (currencyCode.equalsIgnoreCase("PC"))
            return 0;
        return 2;
    }

    /**
     * Unknown ids yield null.
     */
    public static String getCurrencySymbol(int currId) {
        if (currId == 1) {
            return "~";
        } else if (currId == 2) {
            return "USD";
        } else if (currId == 0) {
            return "|";
        }
        return null;
    }

    /**
     * amount is an int, so a scaled PC price is truncated, e.g. a factor result of 12.8 becomes 12
     * RC. Currency 2 matches no case and changes nothing. No balance check is made here, so call
     * canAfford first or the balance goes negative.
     */
    public static void spendCurrency(int amount, int currency) {
        // In single-currency mode PC prices are converted to RC
        if (Game.singleCurrencyMode) {
            if (currency == 0) {
                amount = (int) Cost.scaleByGameFactor((float) amount);
                currency = 1;
            }
        }

        switch (currency) {
            case 0:
                pcBalance -= amount;
                totalSpentPc += amount;
                Storage.putString("SPEND_PC", "" + totalSpentPc);
                Storage.putString("PC", "" + pcBalance);

                // Checked on every spend, so once 80 PC have been spent in total, each later PC
                // purchase calls tryQueuePack again.
                if (totalSpentPc >= 80) {
                    SidePacksManager.tryQueuePack("EVENT_GOLD_SUPPLY");
                }
                break;
            case 1:
                rcBalance -= amount;
                totalSpentRc += amount;
                Storage.putString("SPEND_RC", "" + totalSpentRc);
                // View type 500 is the only view whose RC spending is reported to ScoreManager.
                if (GameManager.currentView != null && GameManager.currentView.viewType == 500) {
                    ScoreManager.onCurrencySpent(amount);
                }

                if (totalSpentRc >= 20000) {
                    SidePacksManager.tryQueuePack("EVENT_CASH_SUPPLY");
                }
                Storage.putString("RC", "" + rcBalance);
                break;
        }
    }

    /**
     * PC grants drop their fraction (2.7 becomes 2) while RC grants keep it; currency ids other
     * than 0 and 1 are ignored.
     */
    public static void addCurrency(float amount, int currency) {
        switch (currency) {
            case 0:
                if (Game.singleCurrencyMode) {
                    // PC is converted to RC in single-currency mode
                    rcBalance += (int) Cost.scaleByGameFactor((float) amount);
                    Storage.putString("RC", "" + rcBalance);
                } else {
                    pcBalance += (int) amount;
                    Storage.putString("PC", "" + pcBalance);
                }
                break;
            case 1:
                rcBalance += amount;
                Storage.putString("RC", "" + rcBalance);
                break;

        }
    }

    /**
     * Before the prologue has been played, saved values are not read and both balances are zeroed,
     * while the spend totals keep whatever they held. Unparsable stored text makes
     * Float.parseFloat throw.
     */
    public static void loadWallet() {
        if (PlayerProfile.prologuePlayed) {
            pcBalance = Float.parseFloat(Storage.getString("PC", "0"));
            rcBalance = Float.parseFloat(Storage.getString("RC", "0"));
            totalSpentPc = Float.parseFloat(Storage.getString("SPEND_PC", "0"));
            totalSpentRc = Float.parseFloat(Storage.getString("SPEND_RC", "0"));
        } else {
            clearBalances();
        }
    }

    public static void clearBalances() {
        pcBalance = 0;
        rcBalance = 0;
    }

    /**
     * In single-currency mode a real-money price is checked as RC, so a cost of 5 needs 5 RC;
     * otherwise real money is always affordable. Negative costs are refused in every mode.
     */
    public static boolean canAfford(float cost, int currency) {
        if (Game.singleCurrencyMode) {
            if (currency == 0) {
                cost = Cost.scaleByGameFactor(cost);
                currency = 1;
            }
        }
        if (Game.singleCurrencyMode) {
            if (currency == 2) {
                currency = 1;
            }
        }

        if (cost < 0)
            return false;
        switch (currency) {
            case 0:
                return cost <= pcBalance;
            case 1:
                return cost <= rcBalance;
            case 2:
                return true;
        }
        return false;
    }

    /**
     * Any id other than 0, including 2, returns the RC balance.
     */
    public static float getBalance(int currency) {
        if (currency == 0)
            return pcBalance;
        else
            return rcBalance;
    }
}
