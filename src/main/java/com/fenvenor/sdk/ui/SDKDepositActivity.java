package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.ResourceHelper;

import java.util.HashMap;

/**
 * The server's deposit page for the signed-in SID and the game server; closing it reports the
 * deposit to GameSDKProxy.
 */
public class SDKDepositActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_webpage"));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", GameSDKProxy.getInstance().getLoginHelper().getSID());
		params.put("serverID", getIntent().getStringExtra("serverID"));
		WebView webView = (WebView)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "webView"));
		webView.loadUrl(GameSDKProxy.getInstance().getSDKConfig().getURL(GameSDKConfig.SDKUrl.SDK_DEPOSIT, params));

		findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnClose")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameSDKProxy.getInstance().onSDKDepositFinished();
				finish();
			}
		});
	}
}
