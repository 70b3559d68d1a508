package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvenor.sdk.GameSDKConfig.SDKUrl;
import com.fenvenor.sdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class PageTest extends SdkTestBase {

    /** the game's name of its server, which the page's parameters carry as it is */
    private static final String SERVER = "Moon \"East\"";

    @Test
    public void eachPageLoadsItsUrlAndCloses() throws Exception {
        signIn();
        sdk.showEventPage(game, SERVER);
        checkPage(EventPageActivity.class, SDKUrl.EVENT_PAGE);
        sdk.showGameNewsPage(game, SERVER);
        checkPage(GameNewsPageActivity.class, SDKUrl.GAME_NEWS);
        sdk.showGameBonusPage(game, SERVER);
        checkPage(GameBonusPageActivity.class, SDKUrl.GAME_BONUS);
        sdk.showMemberInfoPage(game, SERVER);
        checkPage(MemberInfoPageActivity.class, SDKUrl.MEMBER_INFO);
    }

    /** The page's URL is the endpoint's, with the parameters as Base64 JSON in its query. */
    private void checkPage(Class<? extends Activity> type, SDKUrl url) throws Exception {
        Activity page = next(type);
        Uri loaded = Uri.parse(shadowOf((WebView) view(page, "webView")).getLastLoadedUrl());
        assertEquals(Uri.parse(sdk.getSDKConfig().getURL(url)).getPath(), loaded.getPath());
        JSONObject params = new JSONObject(new String(Base64.decode(loaded.getQueryParameter("params"), Base64.DEFAULT)));
        assertEquals(sdk.getLoginHelper().getSID(), params.getString("sid"));
        assertEquals(SERVER, params.getString("serverID"));
        click(page, "btnClose");
        assertTrue(page.isFinishing());
    }

    @Test
    public void quickButtonAfterLogin() throws Exception {
        // before a login there is no button, and nothing to show or hide
        sdk.showQuickPanel();
        sdk.hideQuickPanel();
        sdk.setAvatarInfo("s9", "hero");
        signIn();
        // the button is posted to the UI thread after the login callback
        await(() -> view(game, "btnQuick") != null);
        assertTrue(view(game, "btnQuick").isShown());
        // a second login does not stack a second button
        sdk.loginAfterCheckToken();
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());

        sdk.showQuickPanel();
        View panel = view(game, "quickPanel");
        assertTrue(panel.isShown());
        click(game, "btnQuickMember");
        assertEquals("s9", next(MemberInfoPageActivity.class).getIntent().getStringExtra("serverID"));
        sdk.hideQuickPanel();
        assertFalse(panel.isShown());
        sdk.logout();
        assertNull(view(game, "btnQuick"));
    }
}
