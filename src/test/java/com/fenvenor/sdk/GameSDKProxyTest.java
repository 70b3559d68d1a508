/*
 * Tests the SDK proxy's login against cached sign-in data, its logout, and event tracking. Each
 * test starts from the base class's init with cleared sign-in data. signIn caches a guest sign-in,
 * and the tests then check what login does with what is cached.
 */
package com.fenvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvenor.sdk.ui.LoginEntryActivity;
import com.fenvenor.sdk.util.LoginHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class GameSDKProxyTest extends SdkTestBase {

    @Test
    public void loginWithACachedSignInPassesTheTokenCheck() throws Exception {
        String sid = signIn();
        // a failed sign-in's reply keeps the cached one
        sdk.getLoginHelper().setSignInData("{\"code\":\"1\",\"msg\":\"Wrong password\"}");
        // Re-initialising with the same key keeps the cached data. Login then answers 0 with the
        // cached SID and starts no screen.
        sdk.init(game, server.sdkKey(billing.publicKey()));
        sdk.login(game, callback());
        awaitResult();
        assertEquals("0 " + sid, results.get(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginWithARefusedTokenShowsTheLoginScreen() throws Exception {
        // The server does not know this cached token, so login drops the data and opens the login
        // screen instead of calling back.
        sdk.getLoginHelper().setSignInData("{\"code\":\"0\",\"SDKToken\":\"old\",\"SID\":\"S1000\",\"timestamp\":\"1\"}");
        sdk.login(game, callback());
        await(() -> !sdk.getLoginHelper().hasData());
        next(LoginEntryActivity.class);
        assertTrue(results.isEmpty());
        // A fresh LoginHelper reads stored data, so this shows the clearing was saved and not only
        // held in memory.
        assertFalse(new LoginHelper(game).hasData());
    }

    @Test
    public void logoutForgetsTheSignIn() throws Exception {
        signIn();
        sdk.logout();
        assertFalse(new LoginHelper(game).hasData());
        sdk.login(game, callback());
        next(LoginEntryActivity.class);
    }

    @Test
    public void eventsReachTheEventLog() throws Exception {
        String sid = signIn();
        sdk.TrackPaymentEvent(game, "4.99");
        // The event is sent in the background, so the test waits for the server to record it.
        await(() -> !server.requests("com_gamesdk_p_lt").isEmpty());
        Map<String, String> event = server.requests("com_gamesdk_p_lt").get(0);
        assertEquals("Payment", event.get("logType"));
        assertEquals("4.99", event.get("value"));
        assertEquals(sid, event.get("sid"));
        assertEquals(sdk.getGameID(), event.get("game"));
    }
}
