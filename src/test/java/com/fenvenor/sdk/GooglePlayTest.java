/*
 * Tests purchases through Google Play billing on the device. startPurchase opens the buy intent
 * the SDK starts and gets the device's answer. buy hands that answer back through
 * onActivityResult, as the game does, and returns the callback's "code data" string. The server
 * records each verification request, so a test can check what was sent.
 */
package com.fenvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Looper;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GooglePlayTest extends SdkTestBase {
    /** GPPurchaseItem as the game calls it; returns the device's answer to the buy intent it opens. */
    private ActivityResult startPurchase(String sku) throws Exception {
        results.clear();
        sdk.GPPurchaseItem(game, callback(), "s1", sku, sku, "p1");
        // The buy intent starts only after the SDK's asynchronous billing work, so the test waits
        // until one is pending.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return billing.answer(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The game's onActivityResult hands the answer on; returns the purchase callback. */
    private String buy(String sku) throws Exception {
        ActivityResult answer = startPurchase(sku);
        // 10001 is the request code these tests hand back with the answer.
        sdk.onActivityResult(10001, answer.getResultCode(), answer.getResultData());
        awaitResult();
        return results.get(0);
    }

    @Test
    public void skuDetailsOfTheProductsAskedFor() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        sdk.getGPSkuDetails(game, callback(), new ArrayList<>(List.of("gem")));
        // The callback runs before the call returns. Its data, after the "0 " prefix, is a JSON
        // array of detail strings, one per product asked for.
        assertTrue(results.get(0).startsWith("0 "));
        JSONArray details = new JSONArray(results.get(0).substring(2));
        assertEquals(1, details.length());
        assertEquals("gem", new JSONObject(details.getString(0)).getString("productId"));
    }

    @Test
    public void purchaseIsVerifiedAtTheServer() throws Exception {
        // An unpaid purchase reports 11, a paid but unverified one 21 and a verified one 0, each
        // with empty data.
        assertEquals("11 ", buy("gem"));
        billing.setPaid(true);
        assertEquals("21 ", buy("gem")); // not signed in: the server refuses
        signIn();
        assertEquals("0 ", buy("gem"));
    }

    @Test
    public void ownedItemIsConsumedAfterLogin() throws Exception {
        billing.setPaid(true);
        startPurchase("gem"); // paid, but the game never hears of it
        assertTrue(billing.owns("gem"));
        signIn();
        // After sign-in the SDK consumes the gem left owned earlier, without the game buying
        // again.
        await(() -> !billing.owns("gem"));
    }

    @Test
    public void eachPurchaseSendsOnlyItsOwnSkuDetails() throws Exception {
        signIn();
        billing.setPaid(true);
        startPurchase("gem"); // left owned, so the next gem purchase reads its details
        assertEquals("0 ", buy("gem"));
        assertEquals("0 ", buy("sword"));
        List<Map<String, String>> verified = server.requests("com_gamesdk_p_gpv");
        // Only the first request carries the gem's details, read because the gem was owned. The
        // sword request sends an empty string.
        assertTrue(verified.get(0).get("skuDetails").contains("\"gem\""));
        assertEquals("", verified.get(1).get("skuDetails"));
    }

    @Test
    public void forgedPurchaseFails() throws Exception {
        billing.setPaid(true);
        Intent data = startPurchase("gem").getResultData();
        // Replacing the payload "p1" in the purchase JSON means the JSON no longer matches its
        // signature, and the result is 11, as for an unpaid purchase.
        data.putExtra("INAPP_PURCHASE_DATA", data.getStringExtra("INAPP_PURCHASE_DATA").replace("p1", "p2"));
        sdk.onActivityResult(10001, Activity.RESULT_OK, data);
        awaitResult();
        assertEquals("11 ", results.get(0));
    }
}
