package com.fenvenor.sdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.ResourceHelper;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK purchase screen: the item's name with purchase and cancel buttons. Purchase asks the
 * server's SDK_PURCHASE; code "0" keeps the order as the last SDK purchase, reports the item to
 * GameSDKProxy and closes the screen. Any other reply keeps the screen open and alerts the
 * server's message.
 */
public class SDKPurchaseItemActivity extends GPPurchaseItemActivity {

	/** The GP purchase screen with its purchase button asking the SDK's server instead. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnPurchase")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchase();
			}
		});
	}

	private void purchase() {
		GameSDKProxy proxy = GameSDKProxy.getInstance();
		GameSDKConfig config = proxy.getSDKConfig();
		String pack = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		String sid = proxy.getLoginHelper().getSID();
		String game = proxy.getGameID();
		Intent intent = getIntent();
		String serverID = intent.getStringExtra("serverID");
		final String itemID = intent.getStringExtra("itemID");
		String payload = intent.getStringExtra("payload");
		final String serverErrLoadingFlag = getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
		final String parseError = getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));

		HttpParameters parameters = new HttpParameters();
		parameters.add("pack", pack);
		parameters.add("sid", sid);
		parameters.add("game", game);
		parameters.add("serverID", serverID);
		parameters.add("itemID", itemID);
		parameters.add("payload", payload);
		parameters.add("hash", config.hashString(pack + sid + game + serverID + itemID + payload));

		// the server answers with plain JSON
		HttpAsyncRunner.request(config.getURL(GameSDKConfig.SDKUrl.SDK_PURCHASE), parameters, "POST", new HttpRequestListener() {
			@Override
			public void onIOException(IOException e) {
				showAlert(serverErrLoadingFlag);
			}

			@Override
			public void onComplete(String response) {
				if (response == null) {
					showAlert(serverErrLoadingFlag);
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					if (!"0".equals(json.getString("code"))) {
						showAlert(json.getString("msg"));
						return;
					}
					GameSDKProxy.getInstance().setLastSDKPurchaseInfo(json.getString("orderId"), json.getString("productId"),
							json.getInt("purchaseState"), json.getString("payload"), json.getString("signature"));
				} catch (JSONException e) {
					e.printStackTrace();
					showAlert(parseError);
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						GameSDKProxy.getInstance().onSDKPurchaseItemFinished(itemID);
						finish();
					}
				});
			}
		});
	}

	/** Posts to the UI thread so it can be called from the network callback. */
	private void showAlert(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(SDKPurchaseItemActivity.this);
				builder.setTitle(getString(ResourceHelper.getResourceIdentifier(SDKPurchaseItemActivity.this, "string", "alertErrTitle")));
				builder.setMessage(message);
				builder.setNegativeButton(getString(ResourceHelper.getResourceIdentifier(SDKPurchaseItemActivity.this, "string", "alertYes")), null);
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}
}
