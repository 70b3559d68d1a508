package com.fenvenor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belnevio.yymoon.GameServer;
import com.belnevio.yymoon.GooglePlayBilling;
import com.fenvenor.sdk.ui.LoginEntryActivity;
import com.fenvenor.sdk.util.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's part in every test: the stand-in server, an activity for the game, the SDK's init. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;
    /** Google Play's billing on the device, selling a gem and a sword */
    protected GooglePlayBilling billing;
    protected Activity game;
    protected GameSDKProxy sdk = GameSDKProxy.getInstance();
    /** (code, data) of every callback that {@link #callback()} received */
    protected final List<String> results = new ArrayList<>();
    /** the device's IMEI; its Wi-Fi MAC is the fixed value of current Android */
    protected static final String IMEI = "356938035643809";

    @Before
    public void startGame() throws Exception {
        server = new GameServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        billing = GooglePlayBilling.install();
        billing.addProduct("gem", "Gem", "0.99");
        billing.addProduct("sword", "Sword", "1.99");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(game, server.sdkKey(billing.publicKey()));
        sdk.getLoginHelper().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected IGameSDKProxyCallback callback() {
        return (code, data) -> {
            synchronized (results) {
                results.add(code + " " + data);
            }
        };
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void awaitResult() throws InterruptedException {
        await(() -> {
            synchronized (results) {
                return !results.isEmpty();
            }
        });
    }

    /** Creates and shows the activity that was started last, which must be of that class. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game's login call, answered by the login screen. */
    protected LoginEntryActivity loginScreen() {
        sdk.login(game, callback());
        shadowOf(Looper.getMainLooper()).idle();
        return next(LoginEntryActivity.class);
    }

    /** Signs in as a guest through the login screen, as the game does; returns the SID. */
    protected String signIn() throws InterruptedException {
        results.clear();
        click(loginScreen(), "btnGuestLogin");
        awaitResult();
        results.clear();
        return sdk.getLoginHelper().getSID();
    }

    protected static void type(Activity screen, String id, String text) {
        SdkTestBase.<TextView>view(screen, id).setText(text);
    }

    /** Taps the button and waits for the alert it raises; returns the alert's message. */
    protected String alertAfter(Activity screen, String button) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(screen, button);
        return alertSince(before);
    }

    /** Waits for an alert other than that one and the loading dialogs; returns its message. */
    protected String alertSince(AlertDialog before) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String id) {
        return (V) activity.findViewById(ResourceHelper.getResourceIdentifier(activity, "id", id));
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
