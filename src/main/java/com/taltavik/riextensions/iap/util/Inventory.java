/*
 * Filled by IabHelper.queryInventory through the package-private add methods, then read by product
 * id. A product id added twice keeps the last entry, and an unknown id returns null.
 */
package com.taltavik.riextensions.iap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Products and owned purchases read from the billing service, by product id.
 */
public class Inventory {
	Map<String, SkuDetails> skuMap = new HashMap<>();
	Map<String, Purchase> purchaseMap = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		skuMap.put(d.getProductId(), d);
	}

	void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}
}
