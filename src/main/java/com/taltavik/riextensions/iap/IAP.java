/*
 * Wraps Google Play in-app billing through IabHelper. init builds the helper from the configured
 * public key and sets initialized once setup reports back. Product queries, purchases and consumes
 * block the calling thread until then, so they need a thread other than the one that delivers
 * setup and purchase callbacks. A purchase launches the billing flow and polls until
 * onIabPurchaseFinished stores the result in static fields. It then recovers an already-owned item
 * from inventory, hands the purchase to PlayFab and to verifyPurchase, and finally logs payment
 * data held by the helper. All of this state is static and shared, so purchases must run one at a
 * time.
 */
package com.taltavik.riextensions.iap;

import android.app.Activity;
import android.content.Intent;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.util.IabHelper;
import com.taltavik.riextensions.iap.util.IabResult;
import com.taltavik.riextensions.iap.util.Inventory;
import com.taltavik.riextensions.iap.util.Purchase;
import com.taltavik.riextensions.iap.util.SkuDetails;
import com.taltavik.riextensions.playfab.Economy.PlayFabIapValidator;
import com.taltavik.riextensions.ui.dialogbox.DialogboxManager;
import com.taltavik.riextensions.ui.dialogbox.ProgressDialog;
import com.taltavik.riextensions.ui.dialogbox.implementations.ProgressDialogAndroid;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IAP implements LifeCycleEventListener, IabHelper.OnIabPurchaseFinishedListener {

	public static IabHelper helper;
	/**
	 * Raw billing code of the latest result, or -1 after a reset or failure; callers read it
	 * through getResponseCode, which maps it.
	 */
	public static int responseCode;
	public static Purchase lastPurchase = null;
	public static boolean purchaseFinished = false;
	/**
	 * When true, the next onResume leaves progressDialog showing; onResume clears it, so it covers
	 * a single resume.
	 */
	public static boolean suppressProgressDismiss = false;

	public static Activity activity;

	public static IAP instance = null;

	/**
	 * Set by the setup callback whether setup succeeded or failed. It stays false when the public
	 * key is absent or init throws, and waitForInit then keeps waiting.
	 */
	public static boolean initialized = false;

	/**
	 * Lets onIabPurchaseFinished queue its event at most once per logPurchaseStart.
	 */
	public static boolean purchaseLogged = false;

	public static IabHelper getHelper() {
		return helper;
	}

	/**
	 * Polls once per second with no timeout.
	 */
	public static void waitForInit() {
		if (!initialized) {
			Debug.log("IAP not initialized, waiting...");
		}
		while (!initialized) {
			Utility.sleepMillis(1000);
		}
	}

	public static IAP getInstance() {
		if (instance == null) {
			instance = new IAP();
		}
		return instance;
	}

	public static int getResponseCode() {
		Debug.log("IAP getReponseCode, ActualResponse = " + responseCode);
		// For example, a raw 7 (already owned) comes back as 103.
		return mapResponseCode(responseCode);
	}

	public static void init() {
		Debug.log("IAP init");
		// Reset on every call, so a repeated init makes callers wait for the new setup.
		initialized = false;
		suppressProgressDismiss = false;

		// Added before the key check, so lifecycle callbacks reach this class even when billing is
		// never set up.
		ExtensionManager.lifeCycleListeners.add(new IAP());

		try {
			if (ExtensionManager.config.get("iap_publickey") == null) {
				Debug.log("iap_publickey NOT FOUND !!!");
				return;
			}
			Debug.log("init IAP");
			activity = (Activity) ExtensionManager.context;
			String key = (String) ExtensionManager.config.get("iap_publickey");
			helper = new IabHelper(activity, key);
			helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					// A null result is treated like success; in every case initialized becomes
					// true below.
					if (result != null) {
						if (!((IabResult) result).isSuccess()) {
							Debug.log("In-app Billing setup FAILED!!!!");
						} else {
							Debug.log("In-app Billing is set up OK");
						}
					} else {
						Debug.log("In-app Billing is set up OK");
					}
					// set initialization status to true!!!!
					IAP.initialized = true;
					if (getHelper() != null) {
						getHelper().setSetupDone(true);
					}
				}
			});
			ExtensionManager.lifeCycleListeners.add(IAP.getInstance());
		} catch (Exception ex) {
			ex.printStackTrace();

			Utility.logException("IAP->init", ex);
		}

	}

	/**
	 * Needs lastPurchase set. It shows a progress dialog and returns false at once when offline.
	 * Otherwise it posts the purchase fields to the validation server and returns true only for a
	 * parsed reply whose is_valid_purchase is the string "1"; a JSON number 1 does not compare
	 * equal. A null reply, unparsable JSON or any other value gives false.
	 */
	public static boolean verifyPurchase() {
		ProgressDialogAndroid dlg = new ProgressDialogAndroid(0);
		dlg.setMessage2("Please wait...");
		dlg.setVisible(true);
		if (Utility.isNetworkConnected() == false) {
			DialogboxManager.showAndroidDialog(-1, "Error", "Please check your internet connection", new String[] { "OK" }, null, null);
			dlg.setVisible(false);
			dlg.noOp();
			return false;
		}
		Debug.log("Utility.java >>> Verifying purchase");

		String developerPayload = lastPurchase.getDeveloperPayload();
		if (developerPayload == null || developerPayload.equals("")) {
			// An empty or missing payload is replaced by the advertising id before it is sent.
			developerPayload = Utility.getAdvertisingId();
		}

		String paramStr = Utility.encodeParams(Utility.buildPostParams(false)) + "&app_id=" + lastPurchase.getPackageName() + "&product_id=" + lastPurchase.getSku() + "&purchase_id=" + lastPurchase.getToken() + "&developer_payload=" + developerPayload + "&item_type=" + lastPurchase.getItemType() + "&appVersion" + Utility.getAppVersionCode();
		String response = Utility.sendHttpRequest("https://iap-backend.example/iap/validate_iap/validate.php", paramStr, "POST");
		dlg.setVisible(false);
		dlg.noOp();
		if (response == null) {
			// no response from server: the purchase cannot be confirmed
			Debug.log("Verifying purchase failed: no response");
			return false;
		} else {
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.get("is_valid_purchase").equals("1")) {

					// set is test purchase flag
					try {
						// Optional parts of the reply; a failure reading them is printed and does
						// not change the result.
						if (jo.has("is_test_purchase")) {
							lastPurchase.isTestPurchase = jo.getBoolean("is_test_purchase");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					Debug.log("Verifying purchase successful");
					// check for any data we need to log...
					if (jo.has("log_data")) {
						try {

							JSONObject jo1 = jo.getJSONObject("log_data");
							AnalyticsManager.logEventsFromJson(jo1);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// unreadable server response: the purchase cannot be confirmed
				Debug.log("Verifying purchase failed: unreadable response");
				return false;
			}
		}
		Debug.log("Verifying purchase failed");

		return false;
	}

	/**
	 * Waits for setup and queries the inventory with details for all ids in one call. It returns
	 * products in the same order as productIds, each with purchases null unless the item is owned.
	 * Any exception, including an id with no details, makes the whole call return null.
	 */
	public static IAPProduct[] getProductInfo(String[] productIds) {
		Debug.log("IAP getProductInfoById");

		waitForInit();

		try {
			List<String> list = new ArrayList<>();
			for (int i = 0; i < productIds.length; i++) {
				list.add(productIds[i]);
			}
			Inventory inv = helper.queryInventory(true, list);

			IAPProduct[] products = new IAPProduct[productIds.length];

			for (int i = 0; i < productIds.length; i++) {
				SkuDetails det = inv.getSkuDetails(productIds[i]);
				System.out.println("IAP CACHING>>>   product iad: " + det);
				String productId = det.getProductId();
				String price = det.getPrice();
				String priceCurrencyCode = det.getPriceCurrencyCode();
				String description = det.getDescription();
				String title = det.getTitle();

				IAPPurchase iapPurchaseObj = null;
				Purchase purchase = inv.getPurchase(productIds[i]); //store purchase object to iap purchase object
				if (purchase != null) {
					// The last argument marks the purchase as not a test purchase.
					iapPurchaseObj = new IAPPurchase(purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getSignature(), purchase, purchase.getItemType(), false);
				}

				System.out.println("IAP CACHING>>> making array : " + productId);
				IAPProduct prod = new IAPProduct(title, productId, description, price, priceCurrencyCode, iapPurchaseObj, det.getType());
				products[i] = prod;
				System.out.println("IAP CACHING>>> DONE : " + productId);
			}

			return products;

		} catch (Throwable th) {

			th.printStackTrace();
			Utility.logException("IAP->getProductInfoById", th);
		}

		return null;
	}

	@Override
	public void onCreate(Object obj) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume(Object obj) {
		// Hides the purchase progress dialog when the app comes back from the billing screen,
		// unless suppressed.
		if (suppressProgressDismiss == false) {
			if (progressDialog != null) {
				progressDialog.setVisible(false);
				progressDialog.noOp();
			}
		}

		suppressProgressDismiss = false;
	}

	@Override
	public void onPause(Object obj) {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy(Object obj) {
		try {
			if (helper != null) {
				helper.dispose();
			}
			// Nulled even when dispose is skipped, so later calls see no helper.
			helper = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static ProgressDialog progressDialog;

	/**
	 * Always buys as "inapp". A failure while queuing the start event is printed and does not stop
	 * the purchase.
	 */
	public static IAPPurchase purchaseProduct(final String productId, String developerPayload, final boolean showResultPopup) {
		Debug.log("IAP purchaseProduct");
		waitForInit();
		try {
			logPurchaseStart(productId);
		}catch (Exception e){
			e.printStackTrace();
		}

		return purchaseProductWithType(productId, developerPayload, "inapp", showResultPopup);
	}

	public static void logPurchaseStart(String productId) {
		// Resets the flag so the matching finished event can be queued once.
		purchaseLogged = false;
		DictionaryKeyValue eventParams = new DictionaryKeyValue();
		eventParams.put("productID", productId);
		AnalyticsManager.queueEvent("ri_iap_purchase", eventParams, false);
	}

	/**
	 * Resets the shared result fields, launches the flow with request code 100 and this class as
	 * the result listener, and then polls until onIabPurchaseFinished runs. For an itemType other
	 * than "inapp" or "subs" no flow starts, so the wait depends on some other result arriving. It
	 * returns an IAPPurchase only when the purchase is present and verifyPurchase passes;
	 * otherwise it shows a dialog and returns null.
	 */
	public static IAPPurchase purchaseProductWithType(final String productId, String developerPayload, String itemType, final boolean showResultPopup) {
		try {
			purchaseFinished = false;
			responseCode = -1;
			lastPurchase = null;

			if (itemType.equals("inapp")) {
				helper.launchPurchaseFlow(activity, productId, "inapp", 100, getInstance(), developerPayload);
			} else if (itemType.equals("subs")) {
				helper.launchSubscriptionPurchaseFlow(activity, productId, 100, getInstance(), developerPayload);
			}

			while (!purchaseFinished) {
				Utility.sleepMillis(1000);
			}

			boolean alreadyPurchased = false;
			// 103 is the mapped code for raw 7, meaning the item is already owned. The purchase is
			// then read back from the inventory.
			if (lastPurchase == null && getResponseCode() == 103) {
				alreadyPurchased = true;
				// XXX: purchase was initiated but already purchased !!!
				// so get the purchase manually from inventory
				IAPProduct[] pProdData = getProductInfo(new String[] { productId });
				if (pProdData != null) {
					lastPurchase = (Purchase) pProdData[0].purchases.purchase;
				}
			}

			// check if purchase was successful
			if (lastPurchase == null) {
				// 102 comes from a raw 1, the user cancelling, and gets its own message.
				if (getResponseCode() == 102) {
					DialogboxManager.showAndroidDialog(9999, "Failed", "Purchase cancelled.", new String[] { "Ok" }, null, null);
				} else {
					DialogboxManager.showAndroidDialog(9999, "Failed", "Purchase Failed, if this is an error, please contact us at support@studio.example", new String[] { "Ok" }, null, null);
				}

				return null;
			}

			// hand the purchase over to PlayFab for validation
			PlayFabIapValidator.validatePurchase(lastPurchase);

			// verify purchase at server side
			boolean isverified = verifyPurchase();
			if (isverified) {
				if (alreadyPurchased) {
					// An already-owned item clears its pending payment entry without logging, so
					// it is not counted as new revenue.
					finalizePurchase(false);

					if (showResultPopup) {
						DialogboxManager.showAndroidDialog(9999, "Success", "You have already purchased this item.", new String[] { "Ok" }, null, null);
					}
				} else {
					// Test purchases skip finalizePurchase, so their pending payment entry stays
					// in the helper.
					if (!lastPurchase.isTestPurchase) {
						finalizePurchase(true);
					}
					if (showResultPopup) {
						DialogboxManager.showAndroidDialog(9999, "Success", "Purchase Successful, Thank you!", new String[] { "Ok" }, null, null);
					}
				}
				return new IAPPurchase(lastPurchase.getOrderId(), lastPurchase.getSku(), lastPurchase.getPurchaseTime(), lastPurchase.getPurchaseState(), lastPurchase.getDeveloperPayload(), lastPurchase.getToken(), lastPurchase.getSignature(), lastPurchase, lastPurchase.getItemType(), lastPurchase.isTestPurchase);
			} else {
				DialogboxManager.showAndroidDialog(9999, "Failed", "Purchase Failed, if this is an error, please contact us at support@studio.example", new String[] { "Ok" }, null, null);
				// Leaves getResponseCode reporting 105, since mapResponseCode sends -1 to the
				// default branch.
				responseCode = -1;
				return null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.logException("IAP->purchaseProduct", ex);
			responseCode = -1;
		}

		return null;
	}

	/**
	 * Looks up the helper's pending payment data by lastPurchase's order id. The list is read as
	 * an Integer, an Intent and a DictionaryKeyValue, in that order. The entry is removed whether
	 * or not it was logged, so a second call for the same order logs nothing.
	 */
	public static void finalizePurchase(boolean shouldLog) {
		// get the purchase data attached to purchase finish listener and log payment info if required
		if (helper == null) {
			return;
		}
		if (helper.pendingPaymentData != null && helper.pendingPaymentData.containsKey(lastPurchase.getOrderId())) {
			if (shouldLog) {
				ArrayList<Object> purchaseData = (ArrayList<Object>) helper.pendingPaymentData.get(lastPurchase.getOrderId());
				if (purchaseData != null) {
					AnalyticsManager.logPaymentEvent((Integer) purchaseData.get(0), (Intent) purchaseData.get(1), (DictionaryKeyValue) purchaseData.get(2));
				}
			}

			helper.pendingPaymentData.remove(lastPurchase.getOrderId());
		}
	}

	public static int consume(IAPPurchase p) {
		Debug.log("IAP consume " + p.productId);
		waitForInit();
		// Stored before the call; getResponseCode maps 105 through the default branch to 105.
		responseCode = 105;
		try {
			int response = helper.billingService.consumePurchase(3, activity.getApplicationContext().getPackageName(), p.token);

			if (response == 0) {
				Debug.log("Successfully consumed purchase: " + p);
			} else {
				Debug.log("Error consuming consuming purchase " + p);
			}

			// A raw 0 maps to 101; an exception falls through to mapResponseCode(6), which is 105.
			return mapResponseCode(response);

		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.logException("IAP->consume", ex);
		}

		return mapResponseCode(6);
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		// purchase finished
		try {
			responseCode = result.getResponse();
			lastPurchase = purchase;
			// The flag is set after the code and purchase, so the poller finds both stored when it
			// sees it.
			purchaseFinished = true;
			Debug.log("<<IAP Debug>> onIapPurchaseFinished ResponseCode = " + responseCode + " Purchase = " + lastPurchase);

			if (!purchaseLogged) {
				// Marked even when purchase is null, so a failed result queues no finished event
				// until the next logPurchaseStart.
				purchaseLogged = true;
				DictionaryKeyValue eventParams = new DictionaryKeyValue();
				if (purchase != null) {
					eventParams.put("productID", purchase.getSku());
					eventParams.put("purchaseStatus", purchase.getPurchaseState());
					AnalyticsManager.queueEvent("ri_iap_purchase_finished", eventParams, false);
				}
			}
			
		} catch (Exception ex) {
			Debug.log("IAP_DEBUG: onIabPurchaseFinished " + ex);
			ex.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) {
		try {
			Debug.log("IAP onActivityResult " + requestCode);
			// Casts data to Intent. Any throwable, including a null helper after onDestroy, is
			// printed and ignored.
			helper.handleActivityResult(requestCode, resultCode, (Intent) data);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Maps raw billing codes to 101 to 105. 0 gives 101, 1 gives 102, 7 gives 103 and 8 gives 104;
	 * every other code, including 101 itself and -1, gives 105.
	 */
	public static int mapResponseCode(int code) {
		switch (code) {
		case 0:// RESULT_OK
			return 101;
		case 1:// RESULT_USER_CANCELLED
			return 102;
		case 7:// RESULT_PURCHASE_ALREADY_OWNED
			return 103;
		case 8:// RESULT_PURCHASE_ILLEGAL_ITEM_STATE
			return 104;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 101:
		default:
			return 105;
		}
	}

	public interface VoidedPurchaseApiListener {

	}
}
