package com.fenvenor.sdk.util.googleiabutil;

public class Purchase {
	public String getSku() { return null; }
	public String getSignature() { return null; }
	public String getOriginalJson() { return null; }
}
