// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): the result of a feed post.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener extends OnErrorListener {
    void onCancel();

    void onComplete(String postId);
}
