package com.fenvenor.sdk.ui;

/**
 * Facebook sign-in: the login screen's Facebook login, started as soon as the screen shows. The
 * listeners of LoginEntryActivity take the profile on to the server's Facebook sign-in.
 */
public class FacebookSignInActivity extends LoginEntryActivity {

	@Override
	protected void onResume() {
		super.onResume();
		if (!isLoading) {
			setLoadingFlag("", true);
			_simpleFacebook.login(fbLoginListener);
		}
	}
}
