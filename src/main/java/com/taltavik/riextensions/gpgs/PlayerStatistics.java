/*
 * Holds a player's statistics as public float fields, with no behaviour beyond a labelled string
 * form.
 */
package com.taltavik.riextensions.gpgs;

public class PlayerStatistics {
	public float chrunProbability;
	public float daysSinceLastPlayed;
	public float numberOfSessions;
	public float averageSessionLength;
	public float highSpenderProbability;
	public float numberOfPurchases;
	public float sessionPercentile;
	public float spendPercentile;
	public float spendProbability;
	public float totalSpendNext28Days;

	@Override
	public String toString() {

		// The last two labels come in a different order from the fields, with totalSpendNext28Days
		// before spendProbability. The first label is spelled as the field name is.
		return " ChrunProbablity = " + chrunProbability + " DaysSinceLastPlayed = " + daysSinceLastPlayed + " NumberOfSessions = " + numberOfSessions + " AverageSessionLength = "
				+ averageSessionLength + " HighSpenderProbability = " + highSpenderProbability + " NumberOfPurchases = " + numberOfPurchases + " SessionPercentile = " + sessionPercentile
				+ " SpendPercentile = " + spendPercentile + " TotalSpendNext28Days = " + totalSpendNext28Days + " SpendProbability = " + spendProbability;

	}

}
