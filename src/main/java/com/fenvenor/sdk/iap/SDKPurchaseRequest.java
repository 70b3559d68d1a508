package com.fenvenor.sdk.iap;

import android.app.Activity;

import com.fenvenor.sdk.IGameSDKProxyCallback;

/**
 * The last SDK purchase the game asked for, so that retryLastSDKPurchase can ask again.
 */
public class SDKPurchaseRequest {
	public Activity context = null;
	public IGameSDKProxyCallback callback = null;
	public String sid = "";
	public String gameID = "";
	public String serverID = "";
	public String itemID = "";
	public String itemName = "";
	public String payload = "";

	public void reset() {
		context = null;
		callback = null;
		sid = "";
		gameID = "";
		serverID = "";
		itemID = "";
		itemName = "";
		payload = "";
	}
}
