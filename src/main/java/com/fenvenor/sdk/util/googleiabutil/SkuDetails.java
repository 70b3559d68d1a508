package com.fenvenor.sdk.util.googleiabutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details of a product (price, title) as Google Play gives them; toString is their JSON.
 */
public class SkuDetails {
	private final String _json;
	final String _sku;

	SkuDetails(String json) throws JSONException {
		_json = json;
		_sku = new JSONObject(json).getString("productId");
	}

	@Override
	public String toString() {
		return _json;
	}
}
