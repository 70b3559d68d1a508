package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.ResourceHelper;

import java.util.HashMap;

/**
 * Shows the SDK's web page of getPageUrl for the signed-in SID and the intent's serverID, with a
 * close button. The news, bonus, member info and deposit pages only name their own SDKUrl.
 */
public class EventPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_webpage"));

		GameSDKProxy proxy = GameSDKProxy.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", proxy.getLoginHelper().getSID());
		params.put("serverID", getIntent().getStringExtra("serverID"));

		WebView webView = (WebView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "webView"));
		// links and redirects stay in this view instead of opening a browser
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(proxy.getSDKConfig().getURL(getPageUrl(), params));

		findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnClose")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClose();
			}
		});
	}

	/** Back does what Close does. */
	@Override
	public void onBackPressed() {
		onClose();
	}

	/** Close ends the page. */
	protected void onClose() {
		finish();
	}

	protected GameSDKConfig.SDKUrl getPageUrl() {
		return GameSDKConfig.SDKUrl.EVENT_PAGE;
	}
}
