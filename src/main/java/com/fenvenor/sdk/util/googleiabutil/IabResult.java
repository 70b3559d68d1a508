package com.fenvenor.sdk.util.googleiabutil;

/**
 * The outcome of a billing call: the billing service's response code (0 = OK) and a message.
 */
public class IabResult {
	private final int _response;
	private final String _message;

	public IabResult(int response, String message) {
		_response = response;
		_message = message;
	}

	public boolean isSuccess() {
		return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + _message + " (response: " + _response + ")";
	}
}
