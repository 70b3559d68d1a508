package com.fenvenor.sdk.ui;

import android.app.Activity;

public class SDKQuickButton {
	public SDKQuickButton(Activity activity) {}
	public void show(Activity activity, int width, int height) {}
	public void showQuickPanel() {}
	public void hideQuickPanel() {}
	public void hide() {}
}
