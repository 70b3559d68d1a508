/*
 * Acts as the single entry point a game calls into. It is a lazily created singleton: once init
 * has loaded configuration, the login helper and Facebook settings, it opens SDK screens for
 * login, alias accounts, reports, purchases, deposits, news pages and Facebook sharing. Each entry
 * method stores the caller's callback in a field and starts an Activity or helper; the matching
 * on...Finished method later relays the result to that stored callback. Google Play billing goes
 * through a bound IInAppBillingService held in mService. _context, _serverID and _avatarName are
 * shared state that several methods overwrite, so the latest caller's values win.
 */
package com.fenvenor.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.fenvenor.sdk.iap.GPPurchaseInfo;
import com.fenvenor.sdk.iap.SDKPurchaseInfo;
import com.fenvenor.sdk.iap.SDKPurchaseRequest;
import com.fenvenor.sdk.ui.CustomerReportActivity;
import com.fenvenor.sdk.ui.EventPageActivity;
import com.fenvenor.sdk.ui.FacebookInviteActivity;
import com.fenvenor.sdk.ui.FacebookPostActivity;
import com.fenvenor.sdk.ui.GameBonusPageActivity;
import com.fenvenor.sdk.ui.GameNewsPageActivity;
import com.fenvenor.sdk.ui.LoginEntryActivity;
import com.fenvenor.sdk.ui.MemberInfoPageActivity;
import com.fenvenor.sdk.ui.SDKDepositActivity;
import com.fenvenor.sdk.ui.SDKPurchaseItemActivity;
import com.fenvenor.sdk.ui.SDKQuickButton;
import com.fenvenor.sdk.ui.SetAliasAccountActivity;
import com.fenvenor.sdk.util.FacebookPostContent;
import com.fenvenor.sdk.util.LoginHelper;
import com.fenvenor.sdk.util.googleiabutil.GPPurchaseUtil;
import com.fenvenor.sdk.util.googleiabutil.IabException;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKProxy {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GameSDKProxy     _instance = null;
    private String                  _gameID = "";
    private String                  _gameCode = "";
    private String                  _serverID = "";
    private String                  _avatarName = "";
    /**
     * Activity used to start every SDK screen; init sets it, and the purchase, deposit, page and
     * Facebook methods replace it with their caller.
     */
    private Activity                _context = null;
    private GameSDKConfig           _sdkConfig = null;
    private LoginHelper             _loginHelper = null;
    private SDKQuickButton	   		_quickButton;

    /** For switching between different activity **/
    private Boolean                 _isInternalSwitch = false;
    private Activity                _callbackContext = null;
    private IGameSDKProxyCallback   _loginCallback = null;
    private IGameSDKProxyCallback   _logoutCallback = null;
    private IGameSDKProxyCallback   _setAliasAccountCallback = null;
    private IGameSDKProxyCallback   _customerReportCallback = null;
    private IGameSDKProxyCallback   _GPPurchaseItemCallback = null;
    private IGameSDKProxyCallback   _GPGetSkuDetailsCallBack = null;
    private IGameSDKProxyCallback   _SDKPurchaseItemCallback = null;
    private IGameSDKProxyCallback   _SDKDepositCallback = null;
    private IGameSDKProxyCallback   _eventPageCallback = null;
    private IGameSDKProxyCallback   _facebookPostCallBack = null;
    private IGameSDKProxyCallback   _facebookInviteCallBack = null;

    /** IAB Google **/
    private IInAppBillingService mService;

    /**
     * Billing calls check mService before using it; it becomes usable only once the system reports
     * the connection here, and goes back to null on disconnect.
     */
    private ServiceConnection mSConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Built up front so the getters never return null; each purchase resets the matching object
     * before it starts.
     */
    private GPPurchaseInfo          _lastGPPurchaseInfo = new GPPurchaseInfo();
    private SDKPurchaseInfo         _lastSDKPurchaseInfo = new SDKPurchaseInfo();
    /**
     * Snapshot of the last SDK purchase arguments, kept so retryLastSDKPurchase can replay them.
     */
    private SDKPurchaseRequest      _lastSDKPurchaseRequest = new SDKPurchaseRequest();

    public GameSDKConfig getSDKConfig() {
        return _sdkConfig;
    }

    public LoginHelper getLoginHelper() {
        return _loginHelper;
    }

    public Activity getContext() {
        return _context;
    }

    public String getGameID() {
        return _gameID;
    }

    public String getGameCode() {
        return _gameCode;
    }

    public String getServerID() {
        return _serverID;
    }

    public String getAvatarName() {
        return _avatarName;
    }

    public GPPurchaseInfo getLastGPPurchaseInfo() {
        return _lastGPPurchaseInfo;
    }

    public SDKPurchaseInfo getLastSDKPurchaseInfo() {
        return _lastSDKPurchaseInfo;
    }

    private GameSDKProxy() {}

    /**
     * Every other member reads state that init fills in, so init must run on this instance before
     * login, purchases or tracking.
     */
    public static GameSDKProxy getInstance() {
        if (_instance == null) {
            _instance = new GameSDKProxy();
        }
        return _instance;
    }

    public void init(Activity context, String SDKKey) {
        _context = context;
        // GAME_ID and GAME_CODE are read once here; later config changes are not picked up.
        _sdkConfig = new GameSDKConfig(_context, SDKKey);
        _gameID = _sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_ID);
        _gameCode = _sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
        // The GP_SECRET value is handed to the login helper as the public key for Google in-app
        // billing.
        _loginHelper = new LoginHelper(_context);

        // Google IAB setting
        _loginHelper.setPublicKey(_sdkConfig.getValue(GameSDKConfig.ConfigKey.GP_SECRET));

        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ImeiSource = null;
        try {
            ImeiSource = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // not readable on current Android or without the phone state permission
        }

		/*
		 * Facebook setting
		 */
        // Set App ID
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(_sdkConfig.getValue(GameSDKConfig.ConfigKey.FB_APP_ID))
                .setNamespace(_sdkConfig.getValue(GameSDKConfig.ConfigKey.FB_NAME_SPACE))
                .setPermissions(_sdkConfig.FBPermissions).build();
        // Set SimpleFacebook. This is a singleton and can be used anywhere in your application.
        SimpleFacebook.setConfiguration(configuration);

        /** ================= @@@@ -- Init Purchase Service -- Base Google SDK Service Staring @@@@ ================= **/
        //Google
        ArrayList<String> tempItemIDList = new ArrayList<String>();
        // Placeholder list entry; the call exists to bind the billing service so mService can be
        // set for later billing calls.
        tempItemIDList.add("for getGPSkuDetails Service Init");
        // At this point _GPGetSkuDetailsCallBack is whatever an earlier call stored, which is null
        // on a fresh instance.
        getGPSkuDetails(_context, _GPGetSkuDetailsCallBack, tempItemIDList);

    }

    /**
     * These values feed TrackRoleCreated and the screens that read the current server and avatar.
     */
    public void setAvatarInfo(String serverID, String avatarName) {
        _serverID = serverID;
        _avatarName = avatarName;
    }

    private void showFloatButton() {
        // Hides any button still showing before the reference is replaced, so a repeated login
        // does not leave a stale button on screen.
        hideFloatButton();

        DisplayMetrics dm = new DisplayMetrics();
        // The button gets the full display size in pixels, for example 1080 by 1920 on such a
        // screen.
        _context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int vWidth = dm.widthPixels;
        int vHeight = dm.heightPixels;

        _quickButton = new SDKQuickButton(_context);
        _quickButton.show(_context, vWidth, vHeight);
    }

    private void hideFloatButton() {
        if (_quickButton != null)
            _quickButton.hide();
    }

    /**
     * Does nothing until a successful login has created the quick button.
     */
    public void showQuickPanel () {
        if (_quickButton != null)
            _quickButton.showQuickPanel();
    }

    public void hideQuickPanel () {
        if (_quickButton != null)
            _quickButton.hideQuickPanel();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Login and Logout

    public void login(Activity context, IGameSDKProxyCallback callback) {
        // The token check runs in the login helper; loginAfterCheckToken is the follow-up that
        // decides between reusing stored data and showing the sign-in screen.
        _callbackContext = context;
        _loginCallback = callback;
        _isInternalSwitch = true;
        _loginHelper.checkToken(true);
    }

    public void loginAfterCheckToken() {
        // Stored login data finishes the flow at once with code 0 and the stored SID; otherwise
        // the user gets LoginEntryActivity.
        if (_loginHelper.hasData()) {
            onLoginFinished(0, _loginHelper.getSID());
        } else {
            _context.startActivity((new Intent(_context, LoginEntryActivity.class)));
        }
    }

    public void onLoginFinished(int code, String sid) {
        // The callback is cleared after one use, so a second report for the same login does not
        // reach the game twice.
        if (_loginCallback != null) {
            _loginCallback.onFinished(code, sid);
            _loginCallback = null;
        }

        // Only code 0 counts as success: it consumes leftover Google purchases and shows the
        // floating button.
        if (code == 0) {
            //Google
            CheckOwnedItems(_context);
            // the sign-in screens report from worker threads
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFloatButton();
                }
            });
        }
    }

    /**
     * Clears stored login data and removes the floating button; no callback is involved.
     */
    public void logout() {
        _loginHelper.clear();
        hideFloatButton();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Setting Alias Account

    public void setAliasAccount(Activity context, IGameSDKProxyCallback callback) {
        // Without login data the call does nothing and the callback is not stored.
        if (_loginHelper.hasData()) {
            _callbackContext = context;
            _setAliasAccountCallback = callback;
            _isInternalSwitch = true;
            _context.startActivity((new Intent(_context, SetAliasAccountActivity.class)));
        }
    }

    /**
     * Unlike the login callback, this one is not cleared, so each later report calls it again.
     */
    public void onSetAliasAccountFinished() {
        if (_setAliasAccountCallback != null)
            _setAliasAccountCallback.onFinished(0, _loginHelper.getSID());
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Customer Report

    public void customerReport(Activity context, String serverID, String avatar) {
        // Server and avatar become the current avatar info, the same fields setAvatarInfo writes,
        // and are also passed to the report screen as extras.
        _callbackContext = context;
        _serverID = serverID;
        _avatarName = avatar;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, CustomerReportActivity.class);
        intent.putExtra("serverID", serverID);
        intent.putExtra("avatar", avatar);
        _context.startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // GPPurchase
    public void getGPSkuDetails(Activity context, IGameSDKProxyCallback callback,ArrayList<String> ItemIDList) {
        _callbackContext = context;
        _GPGetSkuDetailsCallBack = callback;
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous; mService is set later through mSConn, so the query below runs
        // only if a connection already exists.
        context.bindService(serviceIntent, mSConn, Context.BIND_AUTO_CREATE);

        Bundle querySkus = new Bundle();
        String packageName = context.getPackageName();
        // query items price list
        querySkus.putStringArrayList("ITEM_ID_LIST", ItemIDList);
        Bundle skuDetails = new Bundle();
        try {
            if(mService != null){
                // API version 3 with item type inapp; RESPONSE_CODE 0 means the query succeeded.
                skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");
                    // pass the item details on as a JSON array string
                    JSONArray jsArray = new JSONArray(responseList);
                    onGetGPDetailsFinished(jsArray.toString());
                }
                if(mService != null){
                    // The service is unbound after each query, so each call binds again.
                    context.unbindService(mSConn);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            if(mService != null){
                context.unbindService(mSConn);
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
            if(mService != null){
                context.unbindService(mSConn);
            }
        }
    }

    /**
     * Purchase flow and result handling live in GPPurchaseUtil; the callback is handed to it
     * directly as well as stored here.
     */
    public void GPPurchaseItem(Activity context, IGameSDKProxyCallback callback, String serverID, String itemID, String itemName, String payload) {
        _callbackContext = context;
        _GPPurchaseItemCallback = callback;
        _serverID = serverID;
        _isInternalSwitch = true;

        _lastGPPurchaseInfo.reset();
        GPPurchaseUtil.pay(context, serverID, itemID, itemName, payload, callback);
    }

    /**
     * Passes the host Activity's result straight to GPPurchaseUtil.onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GPPurchaseUtil.onActivityResult(requestCode, resultCode, data);
    }

    public void onGetGPDetailsFinished(String gpDetailsList) {
        // An empty detail string is dropped without calling the callback; the callback stays
        // stored for later queries.
        if (!"".equalsIgnoreCase(gpDetailsList))
            if (_GPGetSkuDetailsCallBack != null) {
                _GPGetSkuDetailsCallBack.onFinished(0, gpDetailsList);
            }
    }

    public void onGPPurchaseItemFinished(int code, String itemID) {
        if (_GPPurchaseItemCallback != null)
            _GPPurchaseItemCallback.onFinished(code, itemID);
    }

    /**
     * Copies the fields into the existing info object that getLastGPPurchaseInfo returns.
     */
    public void setLastGoogleIABInfo(String orderId,String packageName,String productId,long purchaseTime,int purchaseState,String developerPayload,String purchaseToken,String sdkSignature,String originalJson,String originalSignature,String skuDetails) {
        _lastGPPurchaseInfo.setInfo(orderId,packageName,productId,purchaseTime,purchaseState,developerPayload,purchaseToken,sdkSignature,originalJson,originalSignature,skuDetails);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // SDKPurchase

    public void SDKPurchaseItem(Activity context, IGameSDKProxyCallback callback, String serverID, String itemID, String itemName, String payload) {

         // The SID is read now, so a retry replays with the SID current at retry time rather than
         // the original one.
         _lastSDKPurchaseRequest.context      = context;
         _lastSDKPurchaseRequest.callback     = callback;
         _lastSDKPurchaseRequest.sid          = _loginHelper.getSID();
         _lastSDKPurchaseRequest.gameID       = _gameID;
         _lastSDKPurchaseRequest.serverID     = serverID;
         _lastSDKPurchaseRequest.itemID       = itemID;
         _lastSDKPurchaseRequest.itemName     = itemName;
         _lastSDKPurchaseRequest.payload      = payload;

        // Unlike GPPurchaseItem, this replaces _context with the caller, so later screens open
        // from this Activity.
        _context = context;
        _SDKPurchaseItemCallback = callback;
        _serverID = serverID;
        _isInternalSwitch = true;

        _lastSDKPurchaseInfo.reset();

        Intent intent = new Intent(_context, SDKPurchaseItemActivity.class);
        intent.putExtra("serverID", serverID);
        intent.putExtra("itemID", itemID);
        intent.putExtra("itemName", itemName);
        intent.putExtra("payload", payload);
        _context.startActivity(intent);
    }

    public void onSDKPurchaseItemFinished(String itemID) {
        // An empty itemID skips the callback, but the request snapshot is reset either way.
        if (!"".equalsIgnoreCase(itemID))
            if (_SDKPurchaseItemCallback != null) {
                _SDKPurchaseItemCallback.onFinished(0, itemID);
            }
        // After this reset a retry replays whatever the reset left in the snapshot fields.
        _lastSDKPurchaseRequest.reset();
    }

    public void setLastSDKPurchaseInfo(String orderID, String productId, int purchaseState, String payload, String signature) {
        _lastSDKPurchaseInfo.setInfo(orderID, productId, purchaseState, payload, signature);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // SDK Deposit

    public void SDKDeposit(Activity context, IGameSDKProxyCallback callback, String serverID) {

        _context = context;
        _SDKDepositCallback = callback;
        _serverID = serverID;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, SDKDepositActivity.class);
        intent.putExtra("serverID", serverID);
        _context.startActivity(intent);
    }

    public void onSDKDepositFinished() {
        // The deposit callback always gets code 0 and empty data, and it is not cleared after use.
        if (_SDKDepositCallback != null)
            _SDKDepositCallback.onFinished(0, "");
    }

    /**
     * Goes through SDKPurchaseItem again, which overwrites the snapshot with the same values and
     * resets the last purchase info.
     */
    public void retryLastSDKPurchase() {
        SDKPurchaseItem(_lastSDKPurchaseRequest.context, _lastSDKPurchaseRequest.callback, _lastSDKPurchaseRequest.serverID, _lastSDKPurchaseRequest.itemID, _lastSDKPurchaseRequest.itemName, _lastSDKPurchaseRequest.payload);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // SDK Event Page

    public void showEventPage(Activity context, String serverID) {

         // Event, news, bonus and member pages take no callback; they only set the current
         // Activity and server and start their screen.
         _context = context;
        _serverID = serverID;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, EventPageActivity.class);
        intent.putExtra("serverID", serverID);
        _context.startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // SDK Game News, Bonus and Member Info Pages

    public void showGameNewsPage(Activity context, String serverID) {

        _context = context;
        _serverID = serverID;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, GameNewsPageActivity.class);
        intent.putExtra("serverID", serverID);
        _context.startActivity(intent);
    }

    public void showGameBonusPage(Activity context, String serverID) {

        _context = context;
        _serverID = serverID;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, GameBonusPageActivity.class);
        intent.putExtra("serverID", serverID);
        _context.startActivity(intent);
    }

    public void showMemberInfoPage(Activity context, String serverID) {

        _context = context;
        _serverID = serverID;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, MemberInfoPageActivity.class);
        intent.putExtra("serverID", serverID);
        _context.startActivity(intent);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Facebook Service

    public void facebookPost(Activity context, IGameSDKProxyCallback callback, FacebookPostContent postContent) {

        _context = context;
        _facebookPostCallBack = callback;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, FacebookPostActivity.class);
        // Each post field travels to FacebookPostActivity as a string extra under its own short
        // key.
        intent.putExtra("pMsg", postContent.postMsg);
        intent.putExtra("pName", postContent.postName);
        intent.putExtra("pCaption", postContent.postCaption);
        intent.putExtra("pDesc", postContent.postDescription);
        intent.putExtra("pPicture", postContent.postPictureUrl);
        intent.putExtra("pLink", postContent.postLinkUrl);
        _context.startActivity(intent);
    }

    public void onFacebookPostFinished(String postID) {
        // A post ID of "" is dropped; a non-empty ID reaches the stored callback with code 0.
        if (!"".equalsIgnoreCase(postID))
            if (_facebookPostCallBack != null) {
                _facebookPostCallBack.onFinished(0, postID);
            }
    }

    public void facebookInvite(Activity context, IGameSDKProxyCallback callback, String inviteMsg) {

        _context = context;
        _facebookInviteCallBack = callback;
        _isInternalSwitch = true;

        Intent intent = new Intent(_context, FacebookInviteActivity.class);
        intent.putExtra("inviteMsg", inviteMsg);
        _context.startActivity(intent);
    }

    public void onFacebookInviteFinished(String requestID) {
        // Same rule as posts: an empty request ID gives no callback.
        if (!"".equalsIgnoreCase(requestID))
            if (_facebookInviteCallBack != null) {
                _facebookInviteCallBack.onFinished(0, requestID);
            }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Log Service

    private void IABLogPostBack(String sid, String gameID, String serverID, String orderID, String productID) {
        // Sends one IAB log entry with logType IAB and the session, game, server, order and
        // product IDs.
        HttpParameters parameters = new HttpParameters();
        parameters.add("logType", "IAB");
        parameters.add("sid", sid);
        parameters.add("game", gameID);
        parameters.add("server", serverID);
        parameters.add("orderID", orderID);
        parameters.add("productID", productID);
        postLog(parameters);
    }

    /**
     * Fire-and-forget: the listener ignores both I/O failure and the response body, so callers
     * never learn the outcome.
     */
    private void postLog(HttpParameters parameters) {
        // Needs _sdkConfig, so init must have run before any tracking call.
        String logUrl = _sdkConfig.getURL(GameSDKConfig.SDKUrl.LOG_TRACK);

        HttpAsyncRunner.request(logUrl, parameters, "POST", new HttpRequestListener() {
            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    public void onGameStart() {

    }

    public void onGameStop() {

    }


    public void onGamePause() {

    }

    public void onGameResume() {

    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Data Track service

    public void TrackEvent(Context context, String eventName, String eventValue) {
        // The event name becomes logType, so each TrackRoleCreated call posts logType RoleCreated
        // with the avatar name as its value.
        HttpParameters parameters = new HttpParameters();
        parameters.add("logType", eventName);
        parameters.add("value", eventValue);
        parameters.add("sid", _loginHelper.getSID());
        parameters.add("game", _gameID);
        postLog(parameters);
    }

    public void TrackRoleCreated(Context context) {
        // Uses the avatar name last set by setAvatarInfo or customerReport, or "" if neither ran.
        TrackEvent(context, "RoleCreated", _avatarName);
    }

    public void TrackPaymentEvent(Context context, String amount) {
        TrackEvent(context, "Payment", amount);
    }

    public void GetItemDetails(Context context, String amount) { }

    private void consumeAsync(final Context context, final String sku, final String token, final IGameSDKProxyCallback singleListener) {
        // The handler is bound to the main looper so the listener runs on the UI thread even
        // though the consume call runs on a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable(){

            @Override
            public void run() {
                // try to consume the purchase
                try{
                    String packageName = context.getPackageName();
                    // A response of 0 means the purchase was consumed; any other code is turned
                    // into an IabException and logged.
                    int response = mService.consumePurchase(3, packageName, token);
                    if(response == 0){
                        Log.d("checkT", "Successfully consumed sku: " + sku);
                    } else {
                        Log.d("checkT", "Error consuming consuming sku: " + sku);
                        throw new IabException(response, "Error consuming sku " + sku);
                    }
                }
                catch(RemoteException e){
                    Log.e("checkT",e.getStackTrace().toString());
                }
                catch(IabException ex){
                    Log.e("checkT",ex.getResult().toString());
                }
                // The listener, when given, is posted once the consume attempt ends, after either
                // outcome.
                if(singleListener != null){
                    handler.post(new Runnable() {
                        public void run() {
                            singleListener.onFinished(0, sku);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    public void CheckOwnedItems(Context context){
        // Without a bound service the method returns without doing anything.
        if(mService != null){
            Bundle ownedItems = null;
            try {
                ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);

            } catch (RemoteException e) {
                e.printStackTrace();
                // On a failed query the service is unbound and ownedItems stays null, which ends
                // the method below.
                if(mService != null){
                    context.unbindService(mSConn);
                }
            }catch (NullPointerException e) {
                e.printStackTrace();
                if(mService != null){
                    context.unbindService(mSConn);
                }
            }
            if (ownedItems == null) {
                return;
            }
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                // The three lists are parallel: index i of each describes the same purchase.
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // consume every item still owned
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                    JSONObject json =null;
                    try {
                        json = new JSONObject(purchaseData);
                        String purchaseToken = json.getString("purchaseToken");
                        Log.d("checkT","WHY owned items? sku:"+sku);
                        consumeAsync(context,sku,purchaseToken,null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

}
