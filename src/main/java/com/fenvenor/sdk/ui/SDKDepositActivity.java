package com.fenvenor.sdk.ui;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;

/**
 * The server's deposit page for the signed-in SID and the game server; closing it reports the
 * deposit to GameSDKProxy.
 */
public class SDKDepositActivity extends EventPageActivity {

	@Override
	protected GameSDKConfig.SDKUrl getPageUrl() {
		return GameSDKConfig.SDKUrl.SDK_DEPOSIT;
	}

	@Override
	protected void onClose() {
		GameSDKProxy.getInstance().onSDKDepositFinished();
		finish();
	}
}
