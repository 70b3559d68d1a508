package com.fenvenor.sdk.ui;

import android.os.Bundle;
import android.view.View;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.ResourceHelper;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The sign-up screen with its checks, giving the signed-in user an e-mail account instead of
 * creating one. The server answers plain JSON: code "0" reports (0, SID) to the game and closes
 * the screen; another code alerts the server's msg. It shows no switch to sign in.
 */
public class SetAliasAccountActivity extends AccountSignUpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnSignIn.setVisibility(View.GONE);
	}

	@Override
	protected void signUp(String acc, String pwd) {
		final GameSDKProxy proxy = GameSDKProxy.getInstance();
		GameSDKConfig config = proxy.getSDKConfig();
		String packID = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		String sid = proxy.getLoginHelper().getSID();

		HttpParameters parameters = new HttpParameters();
		parameters.add("pack", packID);
		parameters.add("sid", sid);
		parameters.add("account", acc);
		parameters.add("password", pwd);
		parameters.add("hash", config.hashString(packID + sid + acc + pwd));
		HttpAsyncRunner.request(config.getURL(GameSDKConfig.SDKUrl.SET_ALIAS), parameters, "POST", new HttpRequestListener() {

			@Override
			public void onIOException(IOException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						setLoadingFlag(getString(ResourceHelper.getResourceIdentifier(SetAliasAccountActivity.this, "string", "serverErrLoadingFlag")), false);
					}
				});
			}

			@Override
			public void onComplete(String rsp) {
				String code = "";
				String msg = getResources().getString(ResourceHelper.getResourceIdentifier(SetAliasAccountActivity.this, "string", "parseError"));
				// a null reply (not HTTP OK) or one that does not parse alerts parseError
				try {
					JSONObject json = new JSONObject(rsp);
					code = json.getString("code");
					msg = json.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("0".equals(code)) {
					proxy.onSetAliasAccountFinished();
					finish();
				} else {
					final String errMsg = msg;
					runOnUiThread(new Runnable() {
						public void run() {
							setLoadingFlag(errMsg, false);
						}
					});
					showAlert(alertErrTitle, msg, alertYes);
				}
			}
		});
	}

	/** Back closes this screen; the user stays signed in. */
	@Override
	protected void goBack() {
		finish();
	}
}
