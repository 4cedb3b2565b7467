/*
 * Routes a payment request by currency. Currency 2 goes to `IAPManager.requestPurchase`. Any other
 * currency is charged to `PlayerWallet`, and the listener is notified at once with 101 on success
 * or 105 when the balance is too low.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.IAPManager;

public class PaymentManager {
    public static PaymentManager instance;
    public boolean busy = false;

    public static void process(PaymentInformation information) {
        int curr = information.currency;
        // currency type 2 is paid through in-app purchase, the others from the wallet
        if (curr == 2) {
            IAPManager.requestPurchase(information, "");
        } else {
            if (PlayerWallet.canAfford(information.cost, information.currency)) {
                // The affordability check uses the float cost, but only the truncated int is
                // spent; a cost of 12.9 spends 12.
                PlayerWallet.spendCurrency((int) information.cost, information.currency);
                notifyResult(information, 101);
            }
            else {
                notifyResult(information, 105);
            }
        }
    }

    /**
     * Closes the shared instance if there is one, then drops it; `clearInstance` drops it without
     * closing.
     */
    public static void release() {
        if(instance!=null) instance.close();
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static void notifyResult(PaymentInformation information, int result) {
        // `information.listener` must be set through `init`, or this throws.
        information.listener.onPaymentEvent(information, result);
    }

    public void close() {
        if (busy) return;
        busy = true;
        busy = false;
    }

}
