package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiManager;

import com.fenvenor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class LoginTest extends SdkTestBase {

    @Test
    public void guestSignInReportsTheSid() throws Exception {
        sdk.login(game, callback());
        LoginEntryActivity screen = next(LoginEntryActivity.class);
        click(screen, "btnGuestLogin");
        awaitResult();
        String sid = sdk.getLoginHelper().getSID();
        assertEquals("0 " + sid, results.get(0));
        assertTrue(screen.isFinishing());
    }
}
