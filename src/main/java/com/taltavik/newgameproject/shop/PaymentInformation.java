/*
 * Holds one payment request: the request code is fixed at construction, `init` fills in product,
 * quantity, bonus, currency, cost and listener, and an in-app purchase can be attached later.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.riextensions.iap.IAPPurchase;

public class PaymentInformation {
    public int requestCode;
    public String productId;
    public int quantity;
    public int bonus;
    public int currency;
    public IAPPurchase purchase;
    /**
     * Kept as float; the wallet path in `PaymentManager` truncates it to int when spending.
     */
    public float cost;
    public PaymentManagerListener listener;

    public PaymentInformation(int request) {
        requestCode = request;
    }

    /**
     * Must be called before the object is processed, because result delivery calls `listener`
     * directly.
     */
    public void init(String productId, int quantity, int bonus, int currency, PaymentManagerListener listener, float cost) {
        this.productId = productId;
        this.quantity = quantity;
        this.bonus = bonus;
        this.currency = currency;
        this.listener = listener;
        this.cost = cost;
    }

    public IAPPurchase getPurchase() {
        return purchase;
    }

    public void setPurchase(IAPPurchase purchase) {
        this.purchase = purchase;
    }
}
