// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): the profile request's result.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener extends OnErrorListener {
    void onComplete(Profile profile);

    void onThinking();
}
