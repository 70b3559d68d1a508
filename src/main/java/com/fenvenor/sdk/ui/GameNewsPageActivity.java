/*
 * An event page that loads the GAME_NEWS address instead of EVENT_PAGE.
 */
package com.fenvenor.sdk.ui;

import com.fenvenor.sdk.GameSDKConfig;

public class GameNewsPageActivity extends EventPageActivity {

	@Override
	protected GameSDKConfig.SDKUrl getPageUrl() {
		return GameSDKConfig.SDKUrl.GAME_NEWS;
	}
}
