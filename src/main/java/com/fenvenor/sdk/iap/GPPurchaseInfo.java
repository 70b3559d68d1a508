/*
 * Holds the fields of one Google Play purchase as public strings and numbers. setInfo overwrites
 * every field at once, and reset puts back the empty strings and zeros the fields start with, so
 * nothing is left over from an earlier purchase.
 */
package com.fenvenor.sdk.iap;

/**
 * The last Google Play purchase, kept for the game to read.
 */
public class GPPurchaseInfo {
	public String orderId = "";
	public String packageName = "";
	public String productId = "";
	public long purchaseTime = 0;
	public int purchaseState = 0;
	public String developerPayload = "";
	public String purchaseToken = "";
	public String sdkSignature = "";
	public String originalJson = "";
	public String originalSignature = "";
	public String skuDetails = "";

	/**
	 * Takes the values in field order and checks none of them, so a null passed here is stored as
	 * null.
	 */
	public void setInfo(String orderId, String packageName, String productId, long purchaseTime, int purchaseState,
			String developerPayload, String purchaseToken, String sdkSignature, String originalJson,
			String originalSignature, String skuDetails) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
		this.purchaseToken = purchaseToken;
		this.sdkSignature = sdkSignature;
		this.originalJson = originalJson;
		this.originalSignature = originalSignature;
		this.skuDetails = skuDetails;
	}

	public void reset() {
		setInfo("", "", "", 0, 0, "", "", "", "", "", "");
	}
}
