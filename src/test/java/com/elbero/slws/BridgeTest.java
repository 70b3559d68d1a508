/*
 * Tests the game-side bridge: the login message GameActivity builds after the SDK signs in,
 * WSHHandler's JSON field appending and the AccountType mappings. It also checks the results
 * Unity3dCallbackEx passes to Unity3DCallback, and the helpers FacebookUtil.fensituan and
 * DisplayUtil.showMsg.
 */
package com.elbero.slws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnevio.yymoon.GameActivity;
import com.elbero.slws.def.AccountType;
import com.elbero.slws.ph.Unity3dCallbackEx;
import com.elbero.slws.utils.DisplayUtil;
import com.elbero.slws.utils.FacebookUtil;
import com.fenvenor.sdk.SdkTestBase;
import com.fenvenor.sdk.ui.LoginEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BridgeTest extends SdkTestBase {

    @Test
    public void theGameBuildsItsLoginMessageAfterInit() throws Exception {
        // The key is set before the activity is built, so it is already in place while setup runs.
        System.setProperty("yymoon.sdkKey", server.sdkKey(billing.publicKey()));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Setup leaves the login screen as the last started activity, and tapping guest login
        // there completes the sign-in.
        click(next(LoginEntryActivity.class), "btnGuestLogin");
        // loginMsg is filled only after the sign-in reply arrives off the main thread, so the test
        // pumps the main looper until it appears.
        await(() -> activity.loginMsg != null);
        JSONObject msg = new JSONObject(activity.loginMsg);
        assertEquals(sdk.getLoginHelper().getSDKToken(), msg.getString("token"));
        assertEquals(sdk.getLoginHelper().getSID(), msg.getString("account"));
        assertEquals(IMEI, msg.getString("imei"));
        assertEquals("com.belnevio.yymoon", msg.getString("package_name"));
        assertEquals(1, msg.getInt("os"));

        String appended = WSHHandler.getInstance().appendNameValue(activity.loginMsg, "server", "s1");
        assertEquals("s1", new JSONObject(appended).getString("server"));
        // Input that is not JSON yields an empty string, not an exception.
        assertEquals("", WSHHandler.getInstance().appendNameValue("not json", "server", "s1"));
    }

    @Test
    public void accountTypeRules() {
        // These pin the mapping as it stands: a first argument of "FB" wins over a second of
        // "Google", and GetFMAccountType gives "Unknow2" for the WSH type.
        assertEquals(AccountType.Facebook, AccountType.GetFMAccountTypeId("FB", "Google"));
        assertEquals(AccountType.Google, AccountType.GetFMAccountTypeId("ACC", "Go"));
        assertEquals(AccountType.FingerMotion, AccountType.GetFMAccountTypeId("", "Account"));
        assertEquals(AccountType.Guest, AccountType.GetFMAccountTypeId("Guest", ""));
        assertEquals("FingerMotion", AccountType.GetFMAccountType(201));
        assertEquals("Unknow2", AccountType.GetFMAccountType(AccountType.WSH));
    }

    @Test
    public void callbackResultsReachTheGame() throws Exception {
        List<String> received = new ArrayList<>();
        Unity3DCallback.setCallback((code, msg) -> received.add(code + " " + msg));
        Unity3dCallbackEx.bindCallback(true, AccountType.Google);
        // The expected JSON shows that a successful bind reports code 0 and passes
        // AccountType.Google on as 101.
        assertEquals("0 {\"BindAccountSuccess\":\"true\",\"AccountType\":101}", received.get(0));
        assertEquals("", Unity3dCallbackEx.yaoqingCallback(null, AccountType.Facebook));
        // yaoqingCallback with null data returns "" and sends nothing to the game, so the list
        // still holds only the bind result.
        assertEquals(1, received.size());
    }

    @Test
    public void fensituanOpensThePage() {
        FacebookUtil.fensituan(game, "https://www.example.com/fans");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.com/fans", intent.getDataString());
    }

    @Test
    public void showMsgShowsItsText() {
        // showMsg joins its two parts ("Sa" + "ved!" = "Saved!") and returns the text it put in
        // the toast.
        assertEquals("Saved!", DisplayUtil.showMsg(game, "Sa", "ved!"));
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }
}
