/*
 * Holds one priced item entry: its ID, its buy cost, a discount percent and a start and end time.
 * When IAP is disabled, the constructor moves the cost away from slot 0 and clears the times.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.Game;

public class InformationUnit {
	public Cost cost;
	public float discountPercent;
	public String itemId;

	public long startTime, endTime;

	public InformationUnit(Cost buyCost, Cost upgradeCost, Cost totalUpgradeCost, String id, long start,
						   long end) {
		cost = new Cost(buyCost);
		new Cost(upgradeCost);
		if (Game.iapDisabled) {
			// An empty slot 1 takes the upgrade cost's slot 0 before slot 0 is zeroed.
			if (cost.values[1] == 0.0f) {
				cost.values[1] = upgradeCost.values[0];
			}
			cost.values[0] = 0.0f;
		}
		new Cost(totalUpgradeCost);
		itemId = id;
		startTime = start;
		endTime = end;

		if (Game.iapDisabled) {
			startTime = 0;
			endTime = 0;
		}
	}

	public String getItemId() {
		return itemId;
	}

	public float getDiscountedPrice(int type) {
		// With a cost of 200 and discountPercent 25, the price is 200 − 50 = 150.
		return cost.getValue(type) - cost.getValue(type) * discountPercent / 100.0f;
	}

	public long getTimeValue(int index) {
		// Index 1 gives the start time; any other index gives the end time.
		if (index == 1) {
			return startTime;
		} else {
			return endTime;
		}
	}
}
