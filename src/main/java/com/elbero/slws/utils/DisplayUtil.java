/*
 * Joins the given strings with no separator, shows them as a short toast, and returns the joined
 * text; with no arguments the message is empty.
 */
package com.elbero.slws.utils;

import android.app.Activity;
import android.widget.Toast;

public class DisplayUtil {
	public static final String TAG = "DisplayUtil";

	public static String showMsg(Activity act, String... s) {
		String msg = "";
		for (String str : s) {
			msg += str;
		}

		Toast msgToast = Toast.makeText(act.getBaseContext(), msg,
				Toast.LENGTH_SHORT);
		msgToast.show();

		return msg;
	}
}
