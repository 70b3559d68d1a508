/*
 * Tests the purchase and deposit screens through SdkTestBase's helpers. purchaseScreen starts
 * buying "gem" ("Gems") on server s1 and takes the screen that opens. refusal presses Purchase
 * without a sign-in and returns the alert's message. The tests check the reported result, the
 * stored order number, a retry, and that each screen finishes.
 */
package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvenor.sdk.SdkTestBase;

import org.junit.Test;

public class SDKPurchaseTest extends SdkTestBase {

    /** The purchase screen for the gem pack. */
    private SDKPurchaseItemActivity purchaseScreen() {
        sdk.SDKPurchaseItem(game, callback(), "s1", "gem", "Gems", "p1");
        return next(SDKPurchaseItemActivity.class);
    }

    /** A purchase without a sign-in; the message of the alert it shows. */
    private String refusal() throws Exception {
        return alertAfter(purchaseScreen(), "btnPurchase");
    }

    @Test
    public void purchaseReportsTheItemAndKeepsItsOrder() throws Exception {
        signIn();
        SDKPurchaseItemActivity screen = purchaseScreen();
        click(screen, "btnPurchase");
        awaitResult();
        assertEquals("0 gem", results.get(0));
        // SO1 matches the first order number GameServer hands out, since its order counter starts
        // at zero.
        assertEquals("SO1", sdk.getLastSDKPurchaseInfo().orderID);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPurchaseAlertsTheServersMessage() throws Exception {
        // The alert shows the server's message unchanged; "Not signed in" is what GameServer's
        // purchase endpoint answers for a sid that no token maps to.
        assertEquals("Not signed in", refusal());
    }

    @Test
    public void retryAfterARefusalOpensTheSameItem() throws Exception {
        // The refused purchase is still kept as the last one, so the retry reopens its item.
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
        String params = new String(Base64.decode(Uri.parse(url).getQueryParameter("params"), Base64.DEFAULT));
        // The path names the deposit endpoint, and the params query holds Base64 JSON carrying the
        // server id.
        assertTrue(url, url.contains("/com_gamesdk_p_dep/") && params.contains("\"serverID\":\"s1\""));
        click(page, "btnClose");
        // Closing reports "0 " even though nothing was bought; results keeps reports in order, so
        // the Back key's report below is the second.
        assertEquals("0 ", results.get(0));
        assertTrue(page.isFinishing());
        // the device's Back key reports it too
        sdk.SDKDeposit(game, callback(), "s1");
        page = next(SDKDepositActivity.class);
        page.onBackPressed();
        assertEquals("0 ", results.get(1));
        assertTrue(page.isFinishing());
    }
}
