/*
 * Holds one store product's display fields and, when owned, its purchase, and builds a string key
 * from the display fields.
 */
package com.taltavik.riextensions.iap;

public class IAPProduct {

	public String name;
	public String productId;
	public String description;
	public String price;
	public String currencyCode;
	public IAPPurchase purchases;
	/**
	 * The type argument is not stored in any field.
	 */
	public IAPProduct(String name, String productId, String description, String price, String currencyCode, IAPPurchase purchase, String type) {
		this.name = name;
		this.productId = productId;
		this.description = description;
		this.price = price;
		this.currencyCode = currencyCode;
		this.purchases = purchase;
	}

	/**
	 * Joins five fields with "@", leaving out purchases. Two products that differ only in
	 * ownership therefore share a key, and a null field appears as "null".
	 */
	public String getKey() {
		return name + "@" + productId + "@" + description + "@" + price + "@" + currencyCode;
	}

	@Override
	public String toString() {
		return "IAPProduct [name=" + name + ", productId=" + productId + ", description=" + description + ", price=" + price + ", currencyCode=" + currencyCode + ", purchases=" + purchases + "]";
	}

}
