/*
 * Callback contract reporting an operation's integer return code and message.
 */
package com.elbero.slws.i;

public interface IWSHSDKProxyCallback {
    void onFinished(int returnCode, String msg);
}
