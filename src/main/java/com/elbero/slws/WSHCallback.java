package com.elbero.slws;

import android.app.Activity;

/**
 * Implemented by the game that loads the bridge; WSHHandler.init reads the device through its
 * activity.
 */
public interface WSHCallback {
	Activity GetActivity();
}
