/*
 * Wraps the bound billing service. startSetup binds it, and its connection callback stores the
 * service in _service, which the other calls read without a null check, so setup must have
 * connected before querying, buying or consuming. A purchase spans two calls: launchPurchaseFlow
 * remembers the request code and listener, and the owning activity must pass its onActivityResult
 * arguments to handleActivityResult to finish it. queryInventoryAsync and consumeAsync call the
 * service from a new thread and post their results through _handler, and dispose unbinds.
 */
package com.fenvenor.sdk.util.googleiabutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Google Play in-app billing (API 3) for one purchase screen: binds the billing service, reads the
 * owned purchases, runs the purchase flow, checks the purchase's signature against the game's
 * public key and consumes. The async calls report on the main thread.
 */
public class IabHelper {
	/**
	 * Google Play's OK code; checked() treats any other RESPONSE_CODE as a failure.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own error codes are negative, apart from Google Play's response codes, so a
	 * listener can tell which side failed.
	 */
	static final int IABHELPER_ERROR = -1000;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final String ITEM_TYPE_INAPP = "inapp";
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }

	private final Context _context;
	private final String _publicKey;
	/**
	 * Bound to the main looper, so results computed on worker threads reach the listeners on the
	 * main thread.
	 */
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private boolean _debug = false;
	private IInAppBillingService _service;
	private ServiceConnection _serviceConn;
	/**
	 * launchPurchaseFlow sets these for the one outstanding purchase. A new launch replaces them,
	 * so only the latest request code is recognised.
	 */
	private int _requestCode;
	private OnIabPurchaseFinishedListener _purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		_context = ctx;
		_publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		_debug = enable;
	}

	/**
	 * The listener hears either from onServiceConnected, with isBillingSupported's answer for API
	 * 3 in-app items, or immediately with BILLING_UNAVAILABLE when bindService returns false.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		_serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				_service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				_service = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = _service.isBillingSupported(3, _context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					// A remote failure still reaches the listener, as IABHELPER_ERROR.
					response = IABHELPER_ERROR;
				}
				IabResult result = new IabResult(response, "In-app billing setup");
				logDebug(result.toString());
				listener.onIabSetupFinished(result);
			}
		};
		// setPackage makes the intent explicit to the Play Store package; from Android 5.0 on,
		// bindService rejects implicit service intents.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (!_context.bindService(serviceIntent, _serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device"));
		}
	}

	/**
	 * Reads the owned purchases and the details of their SKUs (Google Play gives details only of
	 * the SKUs asked for).
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The service is read once, so the worker thread keeps the one in place at call time even
		// if a disconnect clears the field later.
		final IInAppBillingService service = _service;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
				try {
					String packageName = _context.getPackageName();
					Bundle owned = checked(service.getPurchases(3, packageName, ITEM_TYPE_INAPP, null));
					ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// Data entry i pairs with signature entry i. Purchases are keyed by SKU, so a
					// later entry for the same SKU replaces an earlier one.
					for (int i = 0; i < dataList.size(); i++) {
						Purchase purchase = new Purchase(dataList.get(i), signatureList.get(i));
						inventory._purchases.put(purchase.getSku(), purchase);
					}
					// With no owned purchases the details query is skipped, and the listener gets
					// an empty inventory with an OK result.
					if (!inventory._purchases.isEmpty()) {
						Bundle querySkus = new Bundle();
						querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(inventory._purchases.keySet()));
						Bundle details = checked(service.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, querySkus));
						for (String json : details.getStringArrayList("DETAILS_LIST")) {
							SkuDetails skuDetails = new SkuDetails(json);
							inventory._skuDetails.put(skuDetails._sku, skuDetails);
						}
					}
				} catch (IabException e) {
					// A non-OK code from either query becomes the result. Purchases read before a
					// failing details query stay in the inventory the listener receives.
					result = e.getResult();
				} catch (RemoteException | JSONException e) {
					result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				_handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Starts Google Play's buy intent for the SKU; its result comes back through
	 * handleActivityResult with the same request code.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// checked() throws when Play refuses the buy intent, and the listener hears at once
			// with Play's code and no purchase.
			Bundle buyIntentBundle = checked(_service.getBuyIntent(3, _context.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData));
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after Play hands back the buy intent, so a failed launch leaves the
			// earlier request code and listener in place.
			_requestCode = requestCode;
			_purchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IabException e) {
			listener.onIabPurchaseFinished(e.getResult(), null);
		} catch (RemoteException | SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to start the buy intent: " + e), null);
		}
	}

	/**
	 * Reports the purchase that the buy intent's result carries, if its signature holds; any other
	 * result reports a failure. Returns false for results of other requests.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or arriving with no listener (never launched, or after
		// dispose), return false so the caller can handle them itself.
		if (requestCode != _requestCode || _purchaseListener == null)
			return false;
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		Purchase purchase = null;
		IabResult result;
		// A cancelled flow or a result without purchase data reports IABHELPER_ERROR. For example,
		// backing out gives RESULT_CANCELED, so the message ends "(result code 0)".
		if (resultCode != Activity.RESULT_OK || purchaseData == null) {
			result = new IabResult(IABHELPER_ERROR, "No purchase in the result (result code " + resultCode + ")");
		} else if (!verify(purchaseData, signature)) {
			result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
		} else {
			try {
				purchase = new Purchase(purchaseData, signature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_ERROR, "Bad purchase data: " + e);
			}
		}
		logDebug(result.toString());
		_purchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = _service;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// Consumes by the purchase's token; Play's response code becomes the result
					// unchanged, so 0 means consumed.
					int response = service.consumePurchase(3, _context.getPackageName(), purchase._token);
					result = new IabResult(response, "Consuming " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_ERROR, "Error consuming " + purchase.getSku() + ": " + e);
				}
				logDebug(result.toString());
				// With a null listener the purchase is still consumed, and the result is only
				// logged.
				if (listener != null) {
					final IabResult finalResult = result;
					_handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onConsumeFinished(purchase, finalResult);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * After this, handleActivityResult returns false. A second call unbinds nothing more, because
	 * the connection has been cleared.
	 */
	public void dispose() {
		if (_serviceConn != null)
			_context.unbindService(_serviceConn);
		_serviceConn = null;
		_purchaseListener = null;
	}

	/** SHA1withRSA over the purchase JSON, with the Base64 X.509 public key; a bad or missing key or signature fails. */
	private boolean verify(String purchaseData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(_publicKey, Base64.DEFAULT))));
			sig.update(purchaseData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Bundle.getInt gives 0 for a missing key, so a reply without RESPONSE_CODE passes as OK.
	 */
	private static Bundle checked(Bundle reply) throws IabException {
		int response = reply.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK)
			throw new IabException(response, "Google Play answered " + response);
		return reply;
	}

	/**
	 * Logs under the tag "IabHelper", and only after enableDebugLogging(true).
	 */
	private void logDebug(String msg) {
		if (_debug)
			Log.d(TAG, msg);
	}
}
