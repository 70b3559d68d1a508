package com.fenvenor.sdk.util.googleiabutil;

public class Inventory {
	public SkuDetails getSkuDetails(String sku) { return null; }
	public Purchase getPurchase(String sku) { return null; }
}
