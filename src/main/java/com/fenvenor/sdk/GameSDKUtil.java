/*
 * Checks whether a whole string matches Android's e-mail address pattern.
 */
package com.fenvenor.sdk;

import android.util.Patterns;

public class GameSDKUtil {

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
