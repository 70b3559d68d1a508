/*
 * An event page that loads the MEMBER_INFO address instead of EVENT_PAGE.
 */
package com.fenvenor.sdk.ui;

import com.fenvenor.sdk.GameSDKConfig;

public class MemberInfoPageActivity extends EventPageActivity {

	@Override
	protected GameSDKConfig.SDKUrl getPageUrl() {
		return GameSDKConfig.SDKUrl.MEMBER_INFO;
	}
}
