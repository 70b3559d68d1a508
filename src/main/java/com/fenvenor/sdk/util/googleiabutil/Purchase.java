package com.fenvenor.sdk.util.googleiabutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: its JSON and the signature over that JSON.
 */
public class Purchase {
	private final String _originalJson;
	private final String _signature;
	private final String _sku;
	final String _token;

	Purchase(String originalJson, String signature) throws JSONException {
		JSONObject json = new JSONObject(originalJson);
		_originalJson = originalJson;
		_signature = signature;
		_sku = json.getString("productId");
		_token = json.getString("purchaseToken");
	}

	public String getSku() {
		return _sku;
	}

	public String getSignature() {
		return _signature;
	}

	public String getOriginalJson() {
		return _originalJson;
	}
}
