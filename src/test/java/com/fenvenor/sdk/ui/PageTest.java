package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvenor.sdk.GameSDKConfig.SDKUrl;
import com.fenvenor.sdk.SdkTestBase;

import org.junit.Test;

import java.util.HashMap;

public class PageTest extends SdkTestBase {

    @Test
    public void eachPageLoadsItsUrlAndCloses() throws Exception {
        signIn();
        sdk.showEventPage(game, "s9");
        checkPage(EventPageActivity.class, SDKUrl.EVENT_PAGE);
        sdk.showGameNewsPage(game, "s9");
        checkPage(GameNewsPageActivity.class, SDKUrl.GAME_NEWS);
        sdk.showGameBonusPage(game, "s9");
        checkPage(GameBonusPageActivity.class, SDKUrl.GAME_BONUS);
        sdk.showMemberInfoPage(game, "s9");
        checkPage(MemberInfoPageActivity.class, SDKUrl.MEMBER_INFO);
    }

    private void checkPage(Class<? extends Activity> type, SDKUrl url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sdk.getLoginHelper().getSID());
        params.put("serverID", "s9");
        Activity page = next(type);
        assertEquals(sdk.getSDKConfig().getURL(url, params), shadowOf((WebView) view(page, "webView")).getLastLoadedUrl());
        click(page, "btnClose");
        assertTrue(page.isFinishing());
    }

    @Test
    public void quickButtonAfterLogin() throws Exception {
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
