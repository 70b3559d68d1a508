/*
 * Tests setting an alias account for a signed-in guest and sending a customer report. setAlias
 * opens the alias screen through the SDK and fills it with LoginTest.fill. The tests then check
 * the callback, the server's records and the alerts and toasts shown.
 */
package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fenvenor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AliasReportTest extends SdkTestBase {

    private SetAliasAccountActivity setAlias(String account) {
        sdk.setAliasAccount(game, callback());
        SetAliasAccountActivity screen = next(SetAliasAccountActivity.class);
        LoginTest.fill(screen, account, "secret1", "secret1", true);
        return screen;
    }

    @Test
    public void aliasThenAccountSignIn() throws Exception {
        String sid = signIn();
        SetAliasAccountActivity screen = setAlias("me@mail.com");
        // The alias screen hides its switch-to-sign-in button.
        assertFalse(view(screen, "btnSwitchToSignIn").isShown());
        click(screen, "btnSignUp");
        await(screen::isFinishing);
        // The alias keeps the guest's SID, and the same SID comes back when signing in with the
        // alias afterwards.
        assertEquals("0 " + sid, results.get(0));

        sdk.logout();
        results.clear();
        click(loginScreen(), "btnAccountLogin");
        AccountSignInActivity signIn = next(AccountSignInActivity.class);
        type(signIn, "txtSignInAcc", "me@mail.com");
        type(signIn, "txtSignInPwd", "secret1");
        click(signIn, "btnSignIn");
        awaitResult();
        assertEquals("0 " + sid, results.get(0));
    }

    @Test
    public void refusedAliasAlertsTheServersMessage() throws Exception {
        // The account is registered first so the alias is refused. The server's message is alerted
        // as sent, the screen stays open and no callback comes.
        server.addAccount("taken@mail.com", "secret2");
        signIn();
        SetAliasAccountActivity screen = setAlias("taken@mail.com");
        assertEquals("This account is taken", alertAfter(screen, "btnSignUp"));
        assertFalse(screen.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void reportReachesTheServer() throws Exception {
        String sid = signIn();
        sdk.customerReport(game, "s9", "hero");
        CustomerReportActivity screen = next(CustomerReportActivity.class);
        type(screen, "txtReport", "lag at night");
        click(screen, "btnSendReport");
        await(screen::isFinishing);
        Map<String, String> sent = server.requests("com_gamesdk_p_rep").get(0);
        // The four recorded fields are joined with spaces so that one comparison covers them all.
        assertEquals(sid + " s9 hero lag at night", sent.get("sid") + " " + sent.get("serverID") + " " + sent.get("avatar") + " " + sent.get("content"));
        assertEquals("Thank you, your report was sent.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReportAlerts() throws Exception {
        // No sign-in is needed to reach this check. An empty report alerts and sends nothing to
        // the server.
        sdk.customerReport(game, "s9", "hero");
        CustomerReportActivity screen = next(CustomerReportActivity.class);
        assertEquals("Please write your report.", alertAfter(screen, "btnSendReport"));
        assertTrue(server.requests("com_gamesdk_p_rep").isEmpty());
    }
}
