package com.fenvenor.sdk.util.googleiabutil;

/**
 * A billing call that failed, carrying its result.
 */
public class IabException extends Exception {
	private final IabResult _result;

	public IabException(int response, String message) {
		super(message);
		_result = new IabResult(response, message);
	}

	public IabResult getResult() {
		return _result;
	}
}
