// Stand-in for Google Play's billing service on the device (the service behind
// IInAppBillingService): the products the run or test adds, the owned purchases, consume, and the
// buy intent. It signs purchase data with its own key pair (SHA1withRSA); the run or test puts
// publicKey() into the SDK key's A part. It answers unpaid: the result of its buy intent carries
// no purchase unless a test's own call setPaid(true) was made.
package com.belnevio.yymoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class GooglePlayBilling extends IInAppBillingService.Stub {
    private final KeyPair keys;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** owned purchases by their purchase token */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private boolean paid = false;
    private int orders = 0;

    private GooglePlayBilling() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new billing service, installed in the Robolectric device as the binding of Google Play's billing intent. */
    public static GooglePlayBilling install() {
        GooglePlayBilling billing = new GooglePlayBilling();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        device.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        // as on a device, unbinding does not call onServiceDisconnected
        device.setUnbindServiceCallsOnServiceDisconnected(false);
        return billing;
    }

    /** The Base64 X.509 public key that verifies its signatures. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public synchronized void addProduct(String sku, String title, String price) {
        products.put(sku, json("productId", sku, "type", "inapp", "title", title, "price", price));
    }

    /** Whether the buyer pays when the buy intent's screen shows. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized boolean owns(String sku) {
        for (JSONObject purchase : owned.values()) {
            if (sku.equals(purchase.optString("productId")))
                return true;
        }
        return false;
    }

    /**
     * The device's answer to the buy intent (the activity intent its PendingIntent started): paid,
     * the purchase, now owned, with its signature; unpaid, cancelled with no purchase.
     */
    public synchronized ActivityResult answer(Intent buyIntent) {
        if (!paid)
            return new ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        String token = "token." + (++orders);
        JSONObject purchase = json("orderId", "GPA." + orders, "packageName", buyIntent.getStringExtra("packageName"),
                "productId", buyIntent.getStringExtra("sku"), "purchaseTime", System.currentTimeMillis(),
                "purchaseState", 0, "developerPayload", buyIntent.getStringExtra("developerPayload"),
                "purchaseToken", token);
        owned.put(token, purchase);
        return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString())));
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(data.getBytes());
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static Bundle reply(int responseCode) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", responseCode);
        return reply;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku))
                details.add(products.get(sku).toString());
        }
        Bundle reply = reply(0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!products.containsKey(sku))
            return reply(4); // item unavailable
        if (owns(sku))
            return reply(7); // item already owned
        Application app = RuntimeEnvironment.getApplication();
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle reply = reply(0);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            skus.add(purchase.optString("productId"));
            data.add(purchase.toString());
            signatures.add(sign(purchase.toString()));
        }
        Bundle reply = reply(0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
    }
}
