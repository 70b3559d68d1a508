/*
 * Checks the typed report, signs it with the config's hash and posts it to the REPORT URL together
 * with the SID and the intent's extras. Text that is empty or only whitespace alerts
 * alertErrReportEmpty and sends nothing. The network listener may answer off the UI thread, so
 * every change it makes to the screen goes through runOnUiThread, either inside showAlert or in
 * the success runnable.
 */
package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.ResourceHelper;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends the player's report with the intent's serverID and avatar. The server answers plain JSON:
 * code "0" shows a confirmation and closes the screen; anything else alerts the server's msg.
 */
public class CustomerReportActivity extends Activity {
	private EditText txtReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and every view id are looked up by name through ResourceHelper, so renaming a
		// resource in the app breaks this screen.
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_customer_report"));
		txtReport = (EditText) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtReport"));

		findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSendReport")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the empty check, so "   " counts as empty, and the
				// trimmed text is what gets sent.
				String content = txtReport.getText().toString().trim();
				if ("".equals(content))
					showAlert(string("alertErrReportEmpty"));
				else
					send(content);
			}
		});
		findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBackFromReport")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void send(String content) {
		GameSDKProxy proxy = GameSDKProxy.getInstance();
		GameSDKConfig config = proxy.getSDKConfig();
		String packID = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		String sid = proxy.getLoginHelper().getSID();
		String serverID = getIntent().getStringExtra("serverID");
		String avatar = getIntent().getStringExtra("avatar");

		HttpParameters parameters = new HttpParameters();
		parameters.add("pack", packID);
		parameters.add("sid", sid);
		parameters.add("serverID", serverID);
		parameters.add("avatar", avatar);
		parameters.add("content", content);
		// The hash input is the five values joined with no separator, in parameter order. For
		// example, pack "p", sid "s", serverID "1", avatar "a" and content "hi" hash "ps1ahi". A
		// value added to or reordered in the parameters has to change here the same way.
		parameters.add("hash", config.hashString(packID + sid + serverID + avatar + content));
		HttpAsyncRunner.request(config.getURL(GameSDKConfig.SDKUrl.REPORT), parameters, "POST", new HttpRequestListener() {

			@Override
			public void onIOException(IOException e) {
				// A network failure alerts serverErrLoadingFlag and keeps the screen and its text,
				// so the user can press send again.
				showAlert(string("serverErrLoadingFlag"));
			}

			@Override
			public void onComplete(String rsp) {
				// code starts empty, so a reply that fails to parse never equals "0" and takes the
				// alert path. Fields are read in order: if code reads "0" but msg is missing, the
				// exception comes after code is set, and the report still counts as sent.
				String code = "";
				String msg = string("parseError");
				// a null reply (not HTTP OK) or one that does not parse alerts parseError
				try {
					JSONObject json = new JSONObject(rsp);
					code = json.getString("code");
					msg = json.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On success a toast shows and the screen finishes on the UI thread. On failure
				// the screen stays open with the server's msg, or parseError.
				if ("0".equals(code)) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(CustomerReportActivity.this, string("reportSent"), Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} else {
					showAlert(msg);
				}
			}
		});
	}

	/**
	 * Resolves a string resource by name, the same way the views are found.
	 */
	private String string(String name) {
		return getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", name));
	}

	/** Posts to the UI thread so it can be called from the network callback. */
	private void showAlert(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(CustomerReportActivity.this).setTitle(string("alertErrTitle")).setMessage(message)
						.setNegativeButton(string("alertYes"), null).show();
			}
		});
	}
}
