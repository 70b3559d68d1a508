package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvenor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SDKPurchaseTest extends SdkTestBase {

    /** Asks for the gem pack and presses purchase on its screen. */
    private SDKPurchaseItemActivity purchase() {
        sdk.SDKPurchaseItem(game, callback(), "s1", "gem", "Gems", "p1");
        SDKPurchaseItemActivity screen = next(SDKPurchaseItemActivity.class);
        click(screen, "btnPurchase");
        return screen;
    }

    /** A purchase without a sign-in; the message of the alert it shows. */
    private String refusal() throws Exception {
        purchase();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void purchaseReportsTheItemAndKeepsItsOrder() throws Exception {
        sdk.login(game, callback());
        click(next(LoginEntryActivity.class), "btnGuestLogin");
        awaitResult();
        results.clear();
        SDKPurchaseItemActivity screen = purchase();
        awaitResult();
        assertEquals("0 gem", results.get(0));
        assertEquals("SO1", sdk.getLastSDKPurchaseInfo().orderID);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPurchaseAlertsTheServersMessage() throws Exception {
        assertEquals("Not signed in", refusal());
    }

    @Test
    public void retryAfterARefusalOpensTheSameItem() throws Exception {
        refusal();
        sdk.retryLastSDKPurchase();
        TextView name = view(next(SDKPurchaseItemActivity.class), "labItemName");
        assertEquals("Gems", name.getText().toString());
    }

    @Test
    public void depositPageLoadsItsUrlAndClosingReports() {
        sdk.SDKDeposit(game, callback(), "s1");
        SDKDepositActivity page = next(SDKDepositActivity.class);
        String url = shadowOf((WebView) view(page, "webView")).getLastLoadedUrl();
        String params = new String(Base64.decode(url.split("params=")[1], Base64.DEFAULT));
        assertTrue(url, url.contains("/com_gamesdk_p_dep/") && params.contains("\"serverID\":\"s1\""));
        click(page, "btnClose");
        assertEquals("0 ", results.get(0));
        assertTrue(page.isFinishing());
    }
}
