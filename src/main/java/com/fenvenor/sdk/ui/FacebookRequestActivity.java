package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvenor.sdk.util.ResourceHelper;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.List;

/**
 * What the Facebook post and invite screens share: an empty screen that signs in to Facebook when
 * needed and then sends the screen's request. A failed or cancelled sign-in or request closes the
 * screen.
 */
abstract class FacebookRequestActivity extends Activity {
	SimpleFacebook _simpleFacebook;
	final FacebookListener fbListener = new FacebookListener();

	/** Sends the screen's request for the signed-in Facebook user. */
	abstract void sendRequest();

	/** Reports the id of the post or invite that was sent. */
	abstract void requestFinished(String id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_empty"));
		_simpleFacebook = SimpleFacebook.getInstance(this);
		if (_simpleFacebook.isLogin())
			sendRequest();
		else
			_simpleFacebook.login(fbListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		_simpleFacebook.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hears the sign-in and then the request: the request's id goes to requestFinished and closes
	 * the screen; a failure or cancel closes it without one.
	 */
	class FacebookListener implements OnLoginListener, OnPublishListener, OnInviteListener {
		@Override
		public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
			sendRequest();
		}

		@Override
		public void onComplete(String id) {
			requestFinished(id);
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onException(Throwable throwable) {
			finish();
		}

		@Override
		public void onFail(String reason) {
			finish();
		}
	}
}
