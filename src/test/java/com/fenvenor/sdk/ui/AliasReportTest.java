package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvenor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AliasReportTest extends SdkTestBase {

    private String signIn() throws Exception {
        sdk.login(game, callback());
        click(next(LoginEntryActivity.class), "btnGuestLogin");
        awaitResult();
        results.clear();
        return sdk.getLoginHelper().getSID();
    }

    private static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private SetAliasAccountActivity setAlias(String account) {
        sdk.setAliasAccount(game, callback());
        SetAliasAccountActivity screen = next(SetAliasAccountActivity.class);
        type(screen, "txtSignUpAcc", account);
        type(screen, "txtSignUpPwd_1", "secret1");
        type(screen, "txtSignUpPwd_2", "secret1");
        ((CheckBox) view(screen, "chkAgree")).setChecked(true);
        click(screen, "btnSignUp");
        return screen;
    }

    private String alertMessage() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aliasThenAccountSignIn() throws Exception {
        String sid = signIn();
        await(setAlias("me@mail.com")::isFinishing);
        assertEquals("0 " + sid, results.get(0));

        sdk.logout();
        results.clear();
        sdk.login(game, callback());
        click(next(LoginEntryActivity.class), "btnAccountLogin");
        AccountSignInActivity signIn = next(AccountSignInActivity.class);
        type(signIn, "txtSignInAcc", "me@mail.com");
        type(signIn, "txtSignInPwd", "secret1");
        click(signIn, "btnSignIn");
        awaitResult();
        assertEquals("0 " + sid, results.get(0));
    }

    @Test
    public void refusedAliasAlertsTheServersMessage() throws Exception {
        server.addAccount("taken@mail.com", "secret2");
        signIn();
        SetAliasAccountActivity screen = setAlias("taken@mail.com");
        assertEquals("This account is taken", alertMessage());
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
        assertEquals(sid + " s9 hero lag at night", sent.get("sid") + " " + sent.get("serverID") + " " + sent.get("avatar") + " " + sent.get("content"));
        assertEquals("Thank you, your report was sent.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReportAlerts() throws Exception {
        sdk.customerReport(game, "s9", "hero");
        CustomerReportActivity screen = next(CustomerReportActivity.class);
        click(screen, "btnSendReport");
        assertEquals("Please write your report.", alertMessage());
        assertTrue(server.requests("com_gamesdk_p_rep").isEmpty());
    }
}
