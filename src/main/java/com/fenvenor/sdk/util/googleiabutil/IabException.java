package com.fenvenor.sdk.util.googleiabutil;

public class IabException extends Exception {
	public IabException(int response, String message) { super(message); }
	public IabResult getResult() { return null; }
}
