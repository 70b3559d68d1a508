package com.fenvenor.sdk.util.googleiabutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }

	public IabHelper(Context ctx, String base64PublicKey) {}
	public void enableDebugLogging(boolean enable) {}
	public void startSetup(OnIabSetupFinishedListener listener) {}
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {}
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {}
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {}
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
	public void dispose() {}
}
