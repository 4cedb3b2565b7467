/*
 * Same offer handling as ProductActionTask, but a non-offer pack buys its own packId rather than a
 * separate SKU, with the consumable flag taken from this task. For an OFFER, RATE_APP sets
 * pendingAction, opens this app's store listing and records lastActionTime; INSTALL_APP opens
 * actionUrl only when it is set.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

public class ProductPurchaseTask implements Runnable {

    public DynamicIAPProduct product;
    public boolean consumable;

    @Override
    public void run() {
        switch (product.productType) {
            case OFFER: {
                {
                    if (product.actionType == DynamicIAPProduct.ActionType.RATE_APP) {
                        DynamicIAPProduct.setReady(product,true);
                        String url = "market://details?id=" + ((Context) ExtensionManager.context).getPackageName();
                        Utility.openStoreUrl(url);
                        product.trackEvent(DynamicIAPProduct.EVENTS.CLICK);
                        product.lastActionTime = System.currentTimeMillis();
                    } else if (product.actionType == DynamicIAPProduct.ActionType.INSTALL_APP) {
                        // With a null actionUrl, neither the store nor pendingAction is touched.
                        if (product.actionUrl != null) {
                            DynamicIAPProduct.setReady(product,true);
                            Utility.openStoreUrl(product.actionUrl);
                        }
                    }
                }
                break;
            }
            default:
                DynamicIAPProduct.purchaseProduct(product,product.packId,consumable);
                break;
        }
    }
}
