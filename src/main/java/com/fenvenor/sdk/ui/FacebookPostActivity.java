package com.fenvenor.sdk.ui;

import android.content.Intent;

import com.fenvenor.sdk.GameSDKProxy;
import com.sromku.simple.fb.entities.Feed;

/**
 * Posts the game's content to the Facebook user's feed and reports the post id to GameSDKProxy.
 */
public class FacebookPostActivity extends FacebookRequestActivity {

	@Override
	void sendRequest() {
		Intent intent = getIntent();
		Feed feed = new Feed.Builder()
				.setMessage(intent.getStringExtra("pMsg"))
				.setName(intent.getStringExtra("pName"))
				.setCaption(intent.getStringExtra("pCaption"))
				.setDescription(intent.getStringExtra("pDesc"))
				.setPicture(intent.getStringExtra("pPicture"))
				.setLink(intent.getStringExtra("pLink"))
				.build();
		_simpleFacebook.publish(feed, fbListener);
	}

	@Override
	void requestFinished(String postId) {
		GameSDKProxy.getInstance().onFacebookPostFinished(postId);
	}
}
