/*
 * Rebuilds purchase outputs from cloud JSON: init stores the array and a fresh instance, then
 * onCloudSyncComplete reads each object's iap_product_id and output_ids into productOutputs.
 * syncProducts queries IAP on a new thread, removes ids whose product has no purchase, passes the
 * remaining map to DynamicConfigManager.listener, sets a preference and notifies
 * DynamicIAPManager. Null data, a success and a caught exception all end by calling
 * DynamicIAPManager.instance.onCloudSyncComplete.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicIAPCloudSync {
	/**
	 * Replaced by every init call.
	 */
	public static DynamicIAPCloudSync instance;
	public DictionaryKeyValue productOutputs;
	/**
	 * Static, so it is shared by all instances and read by onCloudSyncComplete.
	 */
	public static JSONArray cloudData;

	public DynamicIAPCloudSync() {
		productOutputs = new DictionaryKeyValue();
	}

	/**
	 * Without data the manager is notified here; with data it is notified by the sync thread, or
	 * here if reading the array throws.
	 */
	public final void onCloudSyncComplete() {
		if(cloudData!=null) {
			try {
				for (int i = 0; i < cloudData.length(); i++) {
					addProduct(cloudData.getJSONObject(i));
				}
				syncProducts();
			} catch (Exception e) {
				e.printStackTrace();
				log("Exception onCloudSyncComplete");
				DynamicIAPManager.instance.onCloudSyncComplete();
			}
		}else{
			log("Json null onCloudSyncComplete");
			DynamicIAPManager.instance.onCloudSyncComplete();

		}

	}
	public static void init(JSONArray jsonArray) {

		cloudData = null;
		instance=null;
		// Both statics are set before onCloudSyncComplete runs, since it reads cloudData.
		cloudData = jsonArray;
		instance = new DynamicIAPCloudSync();
		instance.log("init called");
		instance.onCloudSyncComplete();
	}

	public final void addProduct(JSONObject productJson) {
		try {
			// Objects missing either key are skipped without any log.
			if(productJson==null || !productJson.has("iap_product_id") || !productJson.has("output_ids") )
				return;
			String productId = productJson.getString("iap_product_id");

			JSONArray outputs = productJson.getJSONArray("output_ids");
			String output;
			DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
			// For example "gems|100" puts gems -> 100; an entry without a bar throws when o[1] is
			// read, and the catch below drops the whole product.
			for (int i = 0; i < outputs.length(); i++) {
				output = outputs.getString(i);
				// Each entry is "key|value"
				String o[] = output.split("\\|");
				dictionaryKeyValue.put(o[0],o[1]);
			}

			productOutputs.put(productId,dictionaryKeyValue);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public final void syncProducts() {
		// getProductInfo runs on a new thread, so onCloudSyncComplete returns before the sync ends
		// and the manager is notified from that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Keys are cast to String, which holds because addProduct stores product ids
					// read with getString.
					Object[] keys = productOutputs.keys();
					String[] productIds = new String[keys.length];
					for (int i = 0; i < keys.length; i++) {
						productIds[i] = (String) keys[i];
					}
					IAPProduct[] iapProducts = IAP.getProductInfo(productIds);
					// Keep only the products that have a purchase
					for (int i = 0; iapProducts != null && i < iapProducts.length; i++) {
						final IAPPurchase purchases = iapProducts[i].purchases;
						// Only returned products without a purchase are removed, so an id missing
						// from the IAP result stays in the map.
						if (purchases == null) {
							productOutputs.remove(iapProducts[i].productId);
						}
					}
					// The listener is called only when at least one id remains; the preference and
					// the manager call happen either way.
					if (!productOutputs.table.isEmpty()) {
						DynamicConfigManager.listener.onDataReceived(productOutputs);
					}
					logMessage(DynamicIAPCloudSync.this,"SaveData onCloudSyncComplete");
					Utility.putPref("DynamicIAPCloudSync","true");
					DynamicIAPManager.instance.onCloudSyncComplete();
				} catch (Exception e) {
					logMessage(DynamicIAPCloudSync.this,"Exception onCloudSyncComplete");
					DynamicIAPManager.instance.onCloudSyncComplete();
					e.printStackTrace();
				}
			}
		}).start();
	}
	public final void log(String message) {
		Debug.log("<<IAPCloudSync>> " + message);
	}
	/**
	 * Static helper that lets the anonymous Runnable log through the outer instance.
	 */
	public static void logMessage(DynamicIAPCloudSync dynamicIAPCloudSync, String logMessageString) {
		dynamicIAPCloudSync.log(logMessageString);
	}


}
