package com.fenvenor.sdk.ui;

import com.fenvenor.sdk.GameSDKProxy;

/**
 * Sends the game's Facebook invite and reports the request id to GameSDKProxy.
 */
public class FacebookInviteActivity extends FacebookRequestActivity {

	@Override
	void sendRequest() {
		_simpleFacebook.invite(getIntent().getStringExtra("inviteMsg"), fbListener);
	}

	@Override
	void requestFinished(String requestId) {
		GameSDKProxy.getInstance().onFacebookInviteFinished(requestId);
	}
}
