/*
 * Keeps the fields the game uses after a purchase. The constructor takes the full purchase record
 * but stores only the order id, product id, state, token and the Purchase object.
 */
package com.taltavik.riextensions.iap;

/**
 * What the game keeps of a finished purchase; purchase is the billing helper's own Purchase.
 */
public class IAPPurchase {
	public String orderId;
	public String productId;
	public int purchaseState;
	public String token;
	public Object purchase;

	public IAPPurchase(String orderId, String productId, long purchaseTime, int purchaseState, String developerPayload, String token, String signature, Object purchase, String itemType, boolean isTestPurchase) {
		this.orderId = orderId;
		this.productId = productId;
		this.purchaseState = purchaseState;
		this.token = token;
		this.purchase = purchase;
	}

	@Override
	public String toString() {
		// Compact form for logs that leaves out the token and the Purchase object.
		return "IAPPurchase{" + productId + ", order " + orderId + ", state " + purchaseState + "}";
	}
}
