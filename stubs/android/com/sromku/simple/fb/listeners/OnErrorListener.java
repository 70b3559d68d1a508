// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): what every listener hears on failure.
package com.sromku.simple.fb.listeners;

public interface OnErrorListener {
    void onException(Throwable throwable);

    void onFail(String reason);
}
