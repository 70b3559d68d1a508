package com.fenvenor.sdk.util.googleiabutil;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the SKU details that IabHelper.queryInventoryAsync read, by SKU.
 */
public class Inventory {
	final Map<String, SkuDetails> _skuDetails = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> _purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return _skuDetails.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return _purchases.get(sku);
	}
}
