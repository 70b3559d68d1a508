package com.elbero.slws;

import com.elbero.slws.i.IWSHSDKProxyCallback;

/**
 * Hands results to the game through the callback it registers (Unity implements it with an
 * AndroidJavaProxy). Without one, results are dropped.
 */
public class Unity3DCallback {
	private static IWSHSDKProxyCallback mCallback = null;

	public static void setCallback(IWSHSDKProxyCallback callback) {
		mCallback = callback;
	}

	public static void doCustomCallback(int code, String msg) {
		if (mCallback != null)
			mCallback.onFinished(code, msg);
	}
}
