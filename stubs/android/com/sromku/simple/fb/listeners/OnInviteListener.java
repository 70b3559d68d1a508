// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): the result of an invite.
package com.sromku.simple.fb.listeners;

public interface OnInviteListener extends OnErrorListener {
    void onCancel();

    void onComplete(String requestId);
}
