package com.fenvenor.sdk.util;

import android.content.Context;

/**
 * Finds the SDK's resources by type and name in the app's package, so the SDK needs no R class of
 * its own.
 */
public class ResourceHelper {

	public static int getResourceIdentifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
