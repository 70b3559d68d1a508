// Stand-in for the Facebook sign-in library (com.sromku.simple.fb). There is no Facebook here: the
// run or test names the device's Facebook user with setUser; with none, login fails as on a device
// without a Facebook account. Posts and invites are made for the signed-in user, each with a new id.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class SimpleFacebook {
    private static SimpleFacebookConfiguration configuration;
    private static Profile user;
    private static String accessToken;
    private static Feed lastFeed;

    private SimpleFacebook() {}

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    /** The Facebook user signed in on this device, or null for none. */
    public static void setUser(Profile profile) {
        user = profile;
        accessToken = null;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook();
    }

    public boolean isLogin() {
        return accessToken != null;
    }

    public void login(OnLoginListener listener) {
        if (configuration == null || configuration.getAppId().isEmpty()) {
            listener.onException(new IllegalStateException("SimpleFacebook is not configured"));
        } else if (user == null) {
            listener.onFail("No Facebook account on this device");
        } else {
            accessToken = UUID.randomUUID().toString();
            listener.onLogin(accessToken, Arrays.asList(configuration.getPermissions()),
                    Collections.<Permission>emptyList());
        }
    }

    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        if (isLogin()) {
            listener.onComplete(user);
        } else {
            listener.onFail("Not signed in to Facebook");
        }
    }

    public void publish(Feed feed, OnPublishListener listener) {
        if (isLogin()) {
            lastFeed = feed;
            listener.onComplete(user.getId() + "_" + UUID.randomUUID());
        } else {
            listener.onFail("Not signed in to Facebook");
        }
    }

    /** The feed last published on this device, or null for none. */
    public static Feed getLastFeed() {
        return lastFeed;
    }

    public void invite(String message, OnInviteListener listener) {
        if (isLogin()) {
            listener.onComplete(UUID.randomUUID().toString());
        } else {
            listener.onFail("Not signed in to Facebook");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
