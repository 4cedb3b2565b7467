/*
 * Wraps one billing response code. isSuccess holds only for code 0; every other code, including
 * ones not listed, counts as a failure.
 */
package com.taltavik.riextensions.iap.util;

/**
 * Outcome of a billing call: the billing response code (0 = OK, 1 = user cancelled, 7 = already
 * owned, 8 = not owned).
 */
public class IabResult {
	int response;

	public IabResult(int response) {
		this.response = response;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
