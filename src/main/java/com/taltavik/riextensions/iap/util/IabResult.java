package com.taltavik.riextensions.iap.util;

/**
 * Outcome of a billing call: the billing response code (0 = OK, 1 = user cancelled, 7 = already
 * owned, 8 = not owned) and a message.
 */
public class IabResult {
	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + response + " " + message;
	}
}
