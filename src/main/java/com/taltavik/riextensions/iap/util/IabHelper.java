/*
 * Wraps IInAppBillingService calls, all answered synchronously. startSetup creates the service and
 * reports billing support; only after it do launchPurchaseFlow, the subscription flow and
 * queryInventory have a service to call. Each result reaches the listener before the method
 * returns. dispose drops the service, so a new startSetup is needed before any further call.
 */
package com.taltavik.riextensions.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drives the in-app billing service: setup, inventory, purchase flows and consumption. Results
 * come back through the listeners; a purchase answered by the service is kept in
 * pendingPaymentData (response code, intent, extra params) until IAP finalizes it.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IInAppBillingService billingService;
	public HashMap<String, ArrayList<Object>> pendingPaymentData = new HashMap<>();
	Context context;
	String signatureBase64;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context so the helper holds no activity. A context whose
		// getApplicationContext returns null is kept as it is.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		signatureBase64 = base64PublicKey;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		billingService = new IInAppBillingService();
		// The response code goes unchanged into the IabResult. The listener may be null, and then
		// the result is only logged.
		int response = billingService.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
		Debug.log("IabHelper setup, billing response " + response);
		if (listener != null) listener.onIabSetupFinished(new IabResult(response));
	}

	public void setSetupDone(boolean done) {
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// The service answers the buy at once. Only an OK response leads on to reading the
		// purchase data.
		int response = billingService.buy(context.getPackageName(), sku, itemType, extraData);
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// Parses the service's JSON for this sku with an empty signature; a JSON error
				// lands in the catch below.
				purchase = new Purchase(itemType, billingService.getPurchaseData(sku), "");
				// Stored as a list of response code, an empty Intent and an empty
				// DictionaryKeyValue, keyed by order id, until IAP finalizes it. A later purchase
				// with the same order id replaces the entry.
				ArrayList<Object> paymentData = new ArrayList<>();
				paymentData.add(response);
				paymentData.add(new Intent());
				paymentData.add(new DictionaryKeyValue());
				pendingPaymentData.put(purchase.getOrderId(), paymentData);
			} catch (Exception e) {
				Debug.log("IabHelper purchase data unreadable: " + e);
				// Unreadable purchase data turns the OK into a failure code, and purchase stays
				// null.
				response = 6;
			}
		}
		// The listener gets a null purchase for every response other than OK.
		if (listener != null) listener.onIabPurchaseFinished(new IabResult(response), purchase);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// The same flow as an in-app purchase, with ITEM_TYPE_SUBS as the item type.
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/** Purchases are answered at once by the service, so no activity result is waited for. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * JSON errors from Purchase or SkuDetails propagate to the caller, and the inventory built so
	 * far is lost.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws Exception {
		Inventory inv = new Inventory();
		// Owned purchases of both item types go into one inventory. Inventory keys them by product
		// id, so a subscription that shares a product id with an in-app item replaces it.
		for (String type : new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS}) {
			for (String json : billingService.getPurchases(context.getPackageName(), type)) {
				inv.addPurchase(new Purchase(type, json, ""));
			}
		}
		// Product details are fetched only when asked, only for moreSkus, and always as in-app
		// items; a null list skips them.
		if (querySkuDetails && moreSkus != null) {
			for (String json : billingService.getSkuDetails(context.getPackageName(), ITEM_TYPE_INAPP, moreSkus)) {
				inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
			}
		}
		return inv;
	}

	public void dispose() {
		// After this, every method that calls billingService throws NullPointerException until
		// startSetup runs again.
		billingService = null;
	}
}
