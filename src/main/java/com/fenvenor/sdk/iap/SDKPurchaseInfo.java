/*
 * Holds the five fields of one SDK purchase; setInfo overwrites them together, and reset puts back
 * the empty strings and zero they start with.
 */
package com.fenvenor.sdk.iap;

/**
 * The last SDK purchase, kept for the game to read.
 */
public class SDKPurchaseInfo {
	public String orderID = "";
	public String productId = "";
	public int purchaseState = 0;
	public String payload = "";
	public String signature = "";

	public void setInfo(String orderID, String productId, int purchaseState, String payload, String signature) {
		this.orderID = orderID;
		this.productId = productId;
		this.purchaseState = purchaseState;
		this.payload = payload;
		this.signature = signature;
	}

	public void reset() {
		setInfo("", "", 0, "", "");
	}
}
