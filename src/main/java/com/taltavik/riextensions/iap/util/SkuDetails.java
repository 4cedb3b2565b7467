/*
 * Holds the fields of one store product entry parsed from a JSON string, and keeps the raw text so
 * toString can show it unchanged.
 */
package com.taltavik.riextensions.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	public String productId;
	public String type;
	public String price;
	public String priceCurrencyCode;
	public String title;
	public String description;
	public String originalJson;
	
	/**
	 * optString returns an empty string for each missing key, so only malformed JSON throws here;
	 * itemType is not stored, and type is read from the JSON instead.
	 */
	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		this.originalJson = jsonSkuDetails;
		JSONObject o = new JSONObject(originalJson);
		productId = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		priceCurrencyCode=o.optString("price_currency_code");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return "SkuDetails:" + originalJson;
	}
}
