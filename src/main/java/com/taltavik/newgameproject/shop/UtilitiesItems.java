/*
 * Information subtype whose enablePurchaseMode then also calls the inherited saveLevels.
 */
package com.taltavik.newgameproject.shop;

public class UtilitiesItems extends Information{

	public UtilitiesItems(String itemName, int initialValue) {
		super(itemName, initialValue);
	}

	@Override
	public void enablePurchaseMode() {
		super.enablePurchaseMode();

		saveLevels();
	}
}
