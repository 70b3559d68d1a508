/*
 * Runs a single in-app purchase through the Google Play billing helper and then has the SDK server
 * verify it, using static fields, so only one purchase can be in flight. pay stores the request,
 * builds an IabHelper with the login helper's publish key and starts setup. Control then passes
 * through the chained listeners: inventory query, consume of any owned copy, purchase flow,
 * consume of the new purchase, then a POST to the verify URL. The host activity must forward
 * onActivityResult so the helper can finish the purchase flow. Results reach the caller through
 * onResult, which disposes the helper first and reports code 0 only when the server answers "0".
 */
package com.fenvenor.sdk.util.googleiabutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.IGameSDKProxyCallback;
import com.fenvenor.sdk.util.ResourceHelper;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GPPurchaseUtil {

	private static final String TAG = "GPPurchaseHelperActivity";
	private static String _serverID = "";
	private static String _itemID = "";
	private static String _itemName = "";
	private static String _payload = "";
	private static String _skuDetails = "";
	/**
	 * Set from the inventory query and turned to a string for the verify request; stays empty when
	 * no SKU is given or the inventory has no details for it.
	 */
	private static SkuDetails skudetails = null;

	private static String ItemSku = "";

	/**
	 * Resolved before the request is sent, so the callback can show it without another resource
	 * lookup.
	 */
	private static String serverErrLoadingFlag = "";

	private static String titleGPMsg = "";

	private static IGameSDKProxyCallback _callback = null;
	private static Context _context = null;

	/**
	 * Disposing before the callback means a new pay started from inside the callback gets a fresh
	 * helper that is not torn down.
	 */
	public static void onResult(int result, String message) {
		onDestroy();
		if (_callback != null) {
			_callback.onFinished(result, message);
		}
	}

	public static void pay(Context ctx, String serverID, String itemID,
			String itemName, String payload, IGameSDKProxyCallback callback) {
		_context = ctx;
		_serverID = serverID;
		_itemID = itemID;
		_itemName = itemName;
		_payload = payload;
		_skuDetails = "";
		// The trimmed copy is used for SKU details and the SKU check after purchase, while the
		// untrimmed _itemID is used for ownership lookup and launching, e.g. " gem " gives ItemSku
		// "gem".
		ItemSku = _itemID.trim();
		_callback = callback;
		// Stays empty unless setPublicKey was called on the login helper before paying.
		String key = GameSDKProxy.getInstance().getLoginHelper().getPublishKey();
		_IABHelper = new IabHelper(ctx, key);
		_IABHelper.enableDebugLogging(true);
		_IABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					onResult(1, "");
					return;
				}
				_IABHelper.queryInventoryAsync(gotInventoryListener);
			}
		});


	}

	static IabHelper _IABHelper;

	/**
	 * handleActivityResult uses this request code to recognise the result of the purchase flow.
	 */
	static final int RC_REQUEST = 10001;

	static IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// After onDestroy the helper is null, so a late inventory reply stops here without
			// reporting.
			if (_IABHelper == null)
				return;
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			// get the sku details json
			if (!ItemSku.isEmpty()) {
				skudetails = inventory.getSkuDetails(ItemSku);
				if (inventory.getSkuDetails(ItemSku) != null)
					_skuDetails = skudetails.toString();
			}

			if (inventory.getPurchase(_itemID) != null) {
				// an owned purchase of this item is consumed before buying again
				_IABHelper.consumeAsync(inventory.getPurchase(_itemID),
						consumeFinishedListener);
			} else {
				// _context must be an Activity here; the cast fails for any other Context.
				_IABHelper.launchPurchaseFlow(
						(Activity) _context, _itemID, RC_REQUEST,
						purchaseIABFinishedListener, _payload);

			}
		}
	};

	static IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (_IABHelper == null) {
				onResult(2, "");
				return;
			}
			if (result.isSuccess()) {
				_IABHelper.launchPurchaseFlow((Activity) _context, _itemID,
						RC_REQUEST, purchaseIABFinishedListener, _payload);
			} else {
				complain("Error while consuming: " + result);
				onResult(3, "");
			}
		}
	};

	static String originalSignature = "";
	static String originalJson = "";

	static IabHelper.OnIabPurchaseFinishedListener purchaseIABFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (_IABHelper == null) {
				onResult(10, "");
				return;
			}
			if (result.isFailure()) {
				onResult(11, "");
				return;
			}
			// A returned purchase for a different SKU than the trimmed item ID is rejected with
			// its own code, before any consume or server call.
			if (!purchase.getSku().equals(ItemSku)) {
				onResult(12, "");
				return;
			}

			originalSignature = purchase.getSignature();
			originalJson = purchase.getOriginalJson();
			// The consume runs with no listener, so its outcome is never checked and it happens
			// whether or not the server later accepts the purchase.
			_IABHelper.consumeAsync(purchase, null);

			getSDKSignature(purchase);

		}
	};

	static String httpResponse = "";

	private static void getSDKSignature(Purchase purchase) {
		GameSDKConfig gameSdkConfig = GameSDKProxy.getInstance()
				.getSDKConfig();
		String restURL = gameSdkConfig.getURL(GameSDKConfig.SDKUrl.GP_PURCHASE_VERIFY);
		String packName = gameSdkConfig
				.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		String SID = GameSDKProxy.getInstance().getLoginHelper().getSID();
		String serverID = GameSDKProxy.getInstance().getServerID();

		String purchaseInfo = purchase.getOriginalJson();
		String signature = purchase.getSignature();

		// The hash covers five values joined in this order with no separators; pack "p", SID "s"
		// and server "1" give "ps1", followed by the purchase JSON and the signature.
		String hashRawStr = packName + SID + serverID
				+ purchaseInfo + signature;
		String hash = gameSdkConfig.hashString(hashRawStr);

		serverErrLoadingFlag = _context
				.getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(_context, "string",
								"serverErrLoadingFlag"));

		HttpParameters params = new HttpParameters();
		params.add("pack", packName);
		params.add("sid", SID);
		params.add("serverID", serverID);

		// NO_WRAP keeps the Base64 text on one line with no newline characters.
		params.add("purchaseInfo",
				new String(android.util.Base64.encode(
						purchaseInfo.getBytes(),
						android.util.Base64.NO_WRAP)));
		params.add("signature", signature);
		params.add("hash", hash);
		params.add("skuDetails", _skuDetails);

		httpResponse = "";

		HttpAsyncRunner.request(restURL, params, "POST",
				new HttpRequestListener() {
					@Override
					public void onIOException(IOException ioe) {
						onResult(20, "");
					}

					@Override
					public void onComplete(String data) {
						// A null body shows the error dialog, and the caller hears about it only
						// after OK is pressed, as result 999.
						if (data == null) {
							complain(serverErrLoadingFlag);
						} else {
							String code = "";
							String msg = "";
							try {
								JSONObject jsonObj = new JSONObject(data);
								code = jsonObj.getString("code");
								// If "msg" is missing, code has already been read, so a "0" reply
								// still counts as success.
								msg = jsonObj.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if ("0".equals(code)) {
								onResult(0, "");
							} else {
								onResult(21, "");
							}
						}
					}
				});
	}

	/**
	 * Does nothing unless a purchase is in progress, because the helper is null otherwise.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (_IABHelper != null)
			_IABHelper.handleActivityResult(requestCode, resultCode, data);
	}

	static void complain(String message) {
		showBindAlertDialog("Error: " + message);
	}

	public static void showBindAlertDialog(final String message) {
		// Reads resources from _context, so pay must have run first to set it.
		titleGPMsg = _context
				.getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(_context, "string",
								"titleGPMsg"));
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle(titleGPMsg);
		builder.setMessage(message);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog text, including the "Error: " prefix, is passed on as the result
				// message.
				onResult(999, message);

			}
		});
		// Not cancelable, so the dialog can only be closed with OK, and that button is what
		// reports the result.
		builder.setCancelable(false);
		builder.create().show();
	}

	static void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(_context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Setting the field to null afterwards is what the listeners' null checks detect once the
	 * purchase has ended.
	 */
	protected static void onDestroy() {
		if (_IABHelper != null) {
			_IABHelper.dispose();
			_IABHelper = null;
		}

	}
}
