/*
 * Runnable that carries out a pack's action for one SKU. For an OFFER pack it sets pendingAction,
 * then opens either this app's store listing (RATE_APP) or actionUrl (INSTALL_APP), so the
 * product's onResume can settle the offer when the user returns. Every other type buys sku as a
 * consumable through DynamicIAPProduct.purchaseProduct.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

public class ProductActionTask implements Runnable {

    /**
     * product and sku must be set before run; a null product throws NullPointerException.
     */
    public DynamicIAPProduct product;
    public String sku;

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
                        if (product.actionUrl != null) {
                            DynamicIAPProduct.setReady(product,true);
                            Utility.openStoreUrl(product.actionUrl);
                        }
                    }
                }
                break;
            }
            default:
                DynamicIAPProduct.purchaseProduct(product,sku,true);
                break;
        }
    }
}
