/*
 * Callback the proxy calls with a result code and string data.
 */
package com.fenvenor.sdk;

public interface IGameSDKProxyCallback {
    public void onFinished(int code, String data);
}
