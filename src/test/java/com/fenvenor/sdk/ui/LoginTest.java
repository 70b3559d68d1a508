/*
 * Tests the login screen's sign-in paths: guest, e-mail account sign-in and sign-up, Google,
 * Facebook, and back. Each test opens the screen through loginScreen and taps a button. It then
 * either waits for the callback with assertSignedIn or reads the alert that appears. Alert texts
 * are compared with the app's string resources, except where the server's own message is shown.
 * replyWith swaps a server reply to test what happens when a reply does not parse.
 */
package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.fenvenor.sdk.SdkTestBase;
import com.fenvenor.sdk.util.LoginHelper;
import com.fenvenor.sdk.util.ResourceHelper;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class LoginTest extends SdkTestBase {

    /** Waits for the login callback: (0, SID), with the sign-in cached for the next start. */
    private void assertSignedIn() throws Exception {
        awaitResult();
        String sid = sdk.getLoginHelper().getSID();
        // The SIDs the server issues begin with "S".
        assertTrue(sid.startsWith("S"));
        assertEquals("0 " + sid, results.get(0));
        // A new LoginHelper reads stored data, so this checks that the sign-in was saved and not
        // only kept in memory.
        assertEquals(sid, new LoginHelper(game).getSID());
    }

    /** The e-mail that the server decodes from the Google sign-in */
    private String googleAccount() {
        // The server records the account field Base64-encoded. The first "register" request is
        // decoded back to the e-mail as UTF-8.
        return new String(Base64.getDecoder().decode(server.requests("register").get(0).get("account")), StandardCharsets.UTF_8);
    }

    private String string(String name) {
        // Alert checks go through the resource, so they hold for whatever text the resource has.
        return game.getString(ResourceHelper.getResourceIdentifier(game, "string", name));
    }

    @Test
    public void guestSignIn() throws Exception {
        LoginEntryActivity screen = loginScreen();
        click(screen, "btnGuestLogin");
        assertSignedIn();
        // The login screen finishes only after the callback, so the test waits for that too.
        await(screen::isFinishing);
        // not the MAC that every current device reports
        assertEquals(IMEI, server.requests("com_gamesdk_p_gsi").get(0).get("guestID"));
    }

    @Test
    public void guestSignInWithoutMacOrImeiAlerts() throws Exception {
        // The permission is taken away and init runs again. The guest button then has neither a
        // MAC nor an IMEI to send, and alerts instead.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        sdk.init(game, server.sdkKey(billing.publicKey()));
        assertEquals(string("alertErrDriverLoginInfo"), alertAfter(loginScreen(), "btnGuestLogin"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void signInRepliesThatDoNotParseAlertParseError() throws Exception {
        String errorPage = "502 Bad Gateway";
        server.replyWith("com_gamesdk_p_gsi", errorPage);
        assertEquals(string("parseError"), alertAfter(loginScreen(), "btnGuestLogin"));

        server.replyWith("register", errorPage);
        // One Google account is enough to skip the picker and reach the register request.
        shadowOf(AccountManager.get(game)).addAccount(new Account("ann@gmail.com", "com.google"));
        assertEquals(string("parseError"), alertAfter(loginScreen(), "btnGoogleLogin"));

        server.replyWith("com_gamesdk_p_fsi", errorPage);
        SimpleFacebook.setUser(new Profile("10001", "Ann"));
        // Facebook sign-in runs in its own screen, so the alert is taken as the first new one
        // after the one shown before the tap.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(loginScreen(), "btnFacebookLogin");
        next(FacebookSignInActivity.class);
        assertEquals(string("parseError"), alertSince(before));
        SimpleFacebook.setUser(null);

        server.replyWith("login", errorPage);
        click(loginScreen(), "btnAccountLogin");
        AccountSignInActivity screen = next(AccountSignInActivity.class);
        type(screen, "txtSignInAcc", "ann@example.com");
        type(screen, "txtSignInPwd", "secret1");
        assertEquals(string("parseError"), alertAfter(screen, "btnSignIn"));

        assertTrue(results.isEmpty());
        // None of the four failures calls back or saves a sign-in.
        assertFalse(new LoginHelper(game).hasData());
    }

    @Test
    public void accountSignIn() throws Exception {
        server.addAccount("ann@example.com", "secret1");
        click(loginScreen(), "btnAccountLogin");
        AccountSignInActivity screen = next(AccountSignInActivity.class);
        type(screen, "txtSignInAcc", "ann@example.com");
        type(screen, "txtSignInPwd", "secret1");
        click(screen, "btnSignIn");
        assertSignedIn();
        await(() -> !server.requests("com_gamesdk_p_lt").isEmpty());
        // Account sign-in also logs a "Login" event, sent after the callback, so the test waits
        // for it.
        assertEquals("Login", server.requests("com_gamesdk_p_lt").get(0).get("logType"));
    }

    @Test
    public void accountSignInChecks() throws Exception {
        server.addAccount("ann@example.com", "secret1");
        click(loginScreen(), "btnAccountLogin");
        AccountSignInActivity screen = next(AccountSignInActivity.class);
        // The checks fire in order: an empty account, then an address without "@", and only then
        // the server. The server's own messages ("Wrong password", "No such account") are shown as
        // they come.
        assertEquals(string("alertErrEmailNull"), alertAfter(screen, "btnSignIn"));
        type(screen, "txtSignInAcc", "ann.example.com");
        type(screen, "txtSignInPwd", "secret1");
        assertEquals(string("alertErrEmailPW"), alertAfter(screen, "btnSignIn"));
        type(screen, "txtSignInAcc", "ann@example.com");
        type(screen, "txtSignInPwd", "secret2");
        assertEquals("Wrong password", alertAfter(screen, "btnSignIn"));
        type(screen, "txtSignInAcc", "bob@example.com");
        assertEquals("No such account", alertAfter(screen, "btnSignIn"));
        assertTrue(results.isEmpty());
        click(screen, "btnBackFromSignin");
        // Back returns to the entry screen.
        next(LoginEntryActivity.class);
    }

    private AccountSignUpActivity signUpScreen() {
        click(loginScreen(), "btnAccountLogin");
        click(next(AccountSignInActivity.class), "btnSwitchToSignUp");
        return next(AccountSignUpActivity.class);
    }

    /**
     * Also used by AliasReportTest, whose alias screen has the same fields.
     */
    static void fill(Activity screen, String acc, String pwd1, String pwd2, boolean agree) {
        type(screen, "txtSignUpAcc", acc);
        type(screen, "txtSignUpPwd_1", pwd1);
        type(screen, "txtSignUpPwd_2", pwd2);
        SdkTestBase.<CheckBox>view(screen, "chkAgree").setChecked(agree);
    }

    @Test
    public void accountSignUp() throws Exception {
        AccountSignUpActivity screen = signUpScreen();
        fill(screen, "new@example.com", "abc123", "abc123", true);
        click(screen, "btnSignUp");
        assertSignedIn();
    }

    @Test
    public void accountSignUpChecks() throws Exception {
        server.addAccount("ann@example.com", "secret1");
        AccountSignUpActivity screen = signUpScreen();
        fill(screen, "", "abc123", "abc123", true);
        // The local checks, in the order they fire: an empty account, an account without "@", a
        // password of five characters (six pass), a password with "_", passwords that differ, and
        // the agreement box left unticked. Only then does the server refuse a taken account.
        assertEquals(string("alertErrInfo"), alertAfter(screen, "btnSignUp"));
        fill(screen, "new.example.com", "abc123", "abc123", true);
        assertEquals(string("alertErrMailInfo"), alertAfter(screen, "btnSignUp"));
        fill(screen, "new@example.com", "abc12", "abc12", true);
        assertEquals(string("alertErrPWInfo"), alertAfter(screen, "btnSignUp"));
        fill(screen, "new@example.com", "abc_123", "abc_123", true);
        assertEquals(string("alertErrPWInfo"), alertAfter(screen, "btnSignUp"));
        fill(screen, "new@example.com", "abc123", "abc124", true);
        assertEquals(string("alertErrPWInfoAgain"), alertAfter(screen, "btnSignUp"));
        fill(screen, "new@example.com", "abc123", "abc123", false);
        assertEquals(string("alertErrAboutPrivacy"), alertAfter(screen, "btnSignUp"));
        fill(screen, "ann@example.com", "abc123", "abc123", true);
        assertEquals("This account is taken", alertAfter(screen, "btnSignUp"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void googleSignInWithTheOnlyAccount() throws Exception {
        shadowOf(AccountManager.get(game)).addAccount(new Account("ann@gmail.com", "com.google"));
        click(loginScreen(), "btnGoogleLogin");
        assertSignedIn();
        // With one Google account no picker appears, and that account is the one registered.
        assertEquals("ann@gmail.com", googleAccount());
    }

    @Test
    public void googleSignInThroughThePicker() throws Exception {
        shadowOf(AccountManager.get(game)).addAccount(new Account("ann@gmail.com", "com.google"));
        shadowOf(AccountManager.get(game)).addAccount(new Account("bob@gmail.com", "com.google"));
        LoginEntryActivity screen = loginScreen();
        click(screen, "btnGoogleLogin");
        // With two accounts a picker is started for a result, and the test answers it with the
        // second account.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@gmail.com"));
        assertSignedIn();
        assertEquals("bob@gmail.com", googleAccount());
    }

    @Test
    public void facebookSignIn() throws Exception {
        SimpleFacebook.setUser(new Profile("10001", "Ann"));
        click(loginScreen(), "btnFacebookLogin");
        next(FacebookSignInActivity.class);
        assertSignedIn();
        SimpleFacebook.setUser(null);
    }

    @Test
    public void backGivesCodeOne() throws Exception {
        click(loginScreen(), "btnBack");
        assertEquals("1 ", results.get(0));
        // Back reports code 1 with empty data and starts nothing from the game.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
