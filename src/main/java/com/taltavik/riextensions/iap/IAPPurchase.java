package com.taltavik.riextensions.iap;

/**
 * What the game keeps of a finished purchase; purchase is the billing helper's own Purchase.
 */
public class IAPPurchase {
	public String orderId;
	public String productId;
	public long purchaseTime;
	public int purchaseState;
	public String developerPayload;
	public String token;
	public String signature;
	public Object purchase;
	public String itemType;
	public boolean isTestPurchase;

	public IAPPurchase(String orderId, String productId, long purchaseTime, int purchaseState, String developerPayload, String token, String signature, Object purchase, String itemType, boolean isTestPurchase) {
		this.orderId = orderId;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
		this.token = token;
		this.signature = signature;
		this.purchase = purchase;
		this.itemType = itemType;
		this.isTestPurchase = isTestPurchase;
	}

	@Override
	public String toString() {
		return "IAPPurchase{" + productId + ", order " + orderId + ", state " + purchaseState + "}";
	}
}
