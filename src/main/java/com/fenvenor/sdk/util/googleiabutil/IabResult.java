package com.fenvenor.sdk.util.googleiabutil;

public class IabResult {
	public boolean isSuccess() { return false; }
	public boolean isFailure() { return true; }
}
