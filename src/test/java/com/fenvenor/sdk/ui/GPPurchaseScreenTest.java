/*
 * Tests the purchase screens directly. GPPurchaseItemActivity shows the item and can be cancelled.
 * Its purchase button starts GPPurchaseHelperActivity, which runs the Google Play buy and reports
 * the result to the callback given to GPPurchaseItem.
 */
package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.widget.TextView;

import com.fenvenor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GPPurchaseScreenTest extends SdkTestBase {
    @Test
    public void purchaseScreensBuyVerifyAndReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn();
        // the game's GPPurchaseItem callback is the one the screens report to; its own buy stays unanswered
        sdk.GPPurchaseItem(game, callback(), "s1", "gem", "Gem", "");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The pending buy intent is taken off so that the later wait sees only the helper's.
        shadowOf(app).getNextStartedActivity();
        results.clear();

        Intent intent = new Intent(app, GPPurchaseItemActivity.class).putExtra("serverID", "s1")
                .putExtra("itemID", "gem").putExtra("itemName", "Gem").putExtra("payload", "");
        GPPurchaseItemActivity screen = Robolectric.buildActivity(GPPurchaseItemActivity.class, intent).setup().get();
        assertEquals("Gem", ((TextView) view(screen, "labItemName")).getText().toString());
        click(screen, "btnCancel");
        assertTrue(screen.isFinishing());

        // A new screen is built because the cancelled one has finished.
        screen = Robolectric.buildActivity(GPPurchaseItemActivity.class, intent).setup().get();
        billing.setPaid(true);
        click(screen, "btnPurchase");
        GPPurchaseHelperActivity helper = next(GPPurchaseHelperActivity.class);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityResult answer = billing.answer(shadowOf(app).getNextStartedActivity());
        // The device's answer goes to the helper's onActivityResult, since the helper started the
        // buy.
        shadowOf(helper).callOnActivityResult(10001, answer.getResultCode(), answer.getResultData());
        awaitResult();
        assertEquals("0 ", results.get(0));
        // The helper finishes once it has reported.
        assertTrue(helper.isFinishing());
    }
}
