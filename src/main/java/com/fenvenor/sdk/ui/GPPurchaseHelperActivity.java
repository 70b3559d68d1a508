/*
 * Runs one Google Play in-app billing purchase for the item named in the launching intent, then
 * asks the SDK server to verify the receipt. onCreate sets up IabHelper, and its setup callback
 * queries the inventory. gotInventoryListener either consumes an owned copy of the item first,
 * with consumeFinishedListener then starting the purchase flow, or starts the purchase flow at
 * once. purchaseIABFinishedListener checks the returned SKU, keeps and consumes the receipt, and
 * calls getSDKSignature, which posts the receipt and reports the server's code through
 * GameSDKProxy.onGPPurchaseItemFinished before finishing. _IABHelper is shared by every callback
 * and set to null in onDestroy, which the inventory, consume and purchase callbacks check so they
 * stop once the activity is gone.
 */
package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.ResourceHelper;
import com.fenvenor.sdk.util.googleiabutil.IabHelper;
import com.fenvenor.sdk.util.googleiabutil.IabResult;
import com.fenvenor.sdk.util.googleiabutil.Inventory;
import com.fenvenor.sdk.util.googleiabutil.Purchase;
import com.fenvenor.sdk.util.googleiabutil.SkuDetails;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GPPurchaseHelperActivity extends Activity {
	private static final String TAG = "GPPurchaseHelperActivity";
	private String _serverID = "";
    private String _itemID = "";
	private String _itemName = "";
    private String _payload = "";
    /**
     * String form of skudetails, sent to the server as "skuDetails" and passed to
     * setLastGoogleIABInfo; it stays empty when ItemSku is empty or the inventory has no details
     * for it.
     */
    private String _skuDetails = "";
    /**
     * Request code handed to launchPurchaseFlow; the purchase result comes back through
     * onActivityResult, which passes it to IabHelper.
     */
    static final int RC_REQUEST = 10001; 
    private SkuDetails skudetails = null ;  
    /**
     * Trimmed item ID, compared with the SKU of the finished purchase, while getPurchase and
     * launchPurchaseFlow use the untrimmed _itemID.
     */
    private String ItemSku = "";
    /**
     * Text of the "serverErrLoadingFlag" string resource, loaded in getSDKSignature and shown when
     * the verify request returns a null response.
     */
    private String serverErrLoadingFlag = ""; 
    /**
     * Dialog title, reloaded from the "titleGPMsg" string resource each time showBindAlertDialog
     * runs.
     */
    private String titleGPMsg = "";
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
     	super.onCreate(savedInstanceState);
 		// requestWindowFeature has to be called before setContentView, or Android throws.
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
 		
 		// An empty layout is enough here, because the only visible UI is the billing flow and the
 		// error dialogs.
 		this.setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_empty"));
 		
 		Intent intent = this.getIntent();
 		// The extras are the ones GPPurchaseItemActivity puts on its intent.
 		_serverID = intent.getStringExtra("serverID");
 		_itemID = intent.getStringExtra("itemID");
 		_itemName = intent.getStringExtra("itemName");
 		_payload = intent.getStringExtra("payload");
 		// The "itemID" extra must be present, or trim throws NullPointerException.
 		ItemSku = _itemID.trim();
 		
 		// RSA public key to verify your in-app billing purchases (encryption)
 		String base64EncodedPublicKey = GameSDKProxy.getInstance().getLoginHelper().getPublishKey();
 		
 		// Create the helper, passing it our context and the public key to verify signatures with
    	_IABHelper = new IabHelper(this, base64EncodedPublicKey);
    	        
        // enable debug logging (for a production application, you should set this to false).
        _IABHelper.enableDebugLogging(true);        
      
        // Setup is asynchronous; on failure the activity finishes without showing a dialog or
        // calling onGPPurchaseItemFinished.
        _IABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           public void onIabSetupFinished(IabResult result) {
              
   				if (!result.isSuccess()) {
	            	finish();
	                return;
	            }
	            
	            // IAB is fully set up.
	            _IABHelper.queryInventoryAsync(gotInventoryListener);	            
            
           }
        });	
        
    }
	
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (_IABHelper == null) return;
            
            if (result.isFailure()) {
            	// complain shows a dialog whose OK button finishes the activity.
            	complain("Failed to query inventory: " + result);
                return;
            }

			if (!ItemSku.isEmpty())
            {
            	skudetails = inventory.getSkuDetails(ItemSku);
            	if (inventory.getSkuDetails(ItemSku) != null) {
                    _skuDetails = skudetails.toString();
                } 
            }
			            
            //check for purchases not consumed
            Purchase transaction = inventory.getPurchase(_itemID);  
            // An unconsumed earlier purchase of the same item keeps Play from selling it again, so
            // it is consumed first and the new purchase starts from consumeFinishedListener.
            if (transaction != null){ 
            		_IABHelper.consumeAsync(inventory.getPurchase(_itemID), consumeFinishedListener);
            }
            else{
            	 // launch the purchase UI flow.
                _IABHelper.launchPurchaseFlow(GPPurchaseHelperActivity.this, _itemID, RC_REQUEST,
                    purchaseIABFinishedListener, _payload);
             }
        }
    };

    // Listener that's called when we consume a purchase
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (_IABHelper == null) {
            	finish();
            	return;           
            }

            if (result.isSuccess()) {
                // successfully consumed, so launch the purchase UI
                _IABHelper.launchPurchaseFlow(GPPurchaseHelperActivity.this, _itemID, RC_REQUEST,
                        purchaseIABFinishedListener, _payload);           
            }
            else {
            	// A consume failure both shows the error dialog and finishes the activity.
            	complain("Error while consuming: " + result);
            	finish();
            }
        }
    };
    
    /**
     * The receipt JSON and signature kept here are passed on to setLastGoogleIABInfo in
     * onComplete_getSignature.
     */
    String originalSignature = "";
    String originalJson = "";
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseIABFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (_IABHelper == null) {
            	finish();
            	return;
            } 
            
            // A failed purchase, or a purchase of a SKU other than ItemSku, ends the activity
            // without reporting anything to GameSDKProxy.
            if (result.isFailure()) {
            	finish();
                return;
            }
            
            if (!purchase.getSku().equals(ItemSku)) {
            	finish();
                return;
            }

            originalSignature = purchase.getSignature();
            originalJson = purchase.getOriginalJson();
            // The consume has no listener, so its result is never checked, and server verification
            // starts without waiting for it.
            _IABHelper.consumeAsync(purchase, null); 

            getSDKSignature(purchase);
        }
    };
    
    /**
     * Posts the receipt to the GP_PURCHASE_VERIFY URL and reports code "0" from the reply as
     * success (0) and any other outcome as failure (1). The hash input joins pack, sid, serverID,
     * raw receipt JSON and signature in that order, so the raw JSON is hashed, not the Base64 form
     * sent. serverID comes from GameSDKProxy rather than the intent's _serverID.
     */
    private void getSDKSignature(Purchase purchase){
    	  
		GameSDKConfig sdkCfg = GameSDKProxy.getInstance().getSDKConfig();
  		String uri = sdkCfg.getURL(GameSDKConfig.SDKUrl.GP_PURCHASE_VERIFY);
  		String pack = sdkCfg.getValue(GameSDKConfig.ConfigKey.PACK_ID);
  		String sid = GameSDKProxy.getInstance().getLoginHelper().getSID();	
  		String serverID = GameSDKProxy.getInstance().getServerID();
  		String purchaseInfo = purchase.getOriginalJson();
  		String signature = purchase.getSignature();
  		String hashRawStr =  pack + sid + serverID + purchaseInfo + signature;
  		String hash = sdkCfg.hashString(hashRawStr);
  		serverErrLoadingFlag = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));

  		HttpParameters parameters = new HttpParameters();
  		parameters.add("pack", pack);
  		parameters.add("sid", sid);
  		parameters.add("serverID", serverID);
  		// NO_WRAP keeps line breaks out of the Base64 form value.
  		parameters.add("purchaseInfo", new String(Base64.encode(purchaseInfo.getBytes(), Base64.NO_WRAP)));
  		parameters.add("signature", signature);
  		parameters.add("hash", hash);
  		parameters.add("skuDetails", _skuDetails);
  		
  		final GPPurchaseHelperActivity activity = this;
  		httpResponse = "";
  		HttpAsyncRunner.request(uri, parameters, "POST", new HttpRequestListener(){
  			@Override
  			public void onIOException(IOException e){
  				finish();
  			}
  			
  			@Override			
  			public void onComplete(String response){
  				//if null is returned, some error occurs.
  				if (response == null){
  					showBindAlertDialog(serverErrLoadingFlag);
  				}else{
  					String code = "";
  		    		// code is read before msg, so a reply such as {"code":"0"} with no msg still
  		    		// counts as success even though reading msg throws, while unparseable text
  		    		// leaves code as "" and takes the failure branch.
  		    		try {
  		    			
  		    			JSONObject json = new JSONObject(response);
  		    			code = json.getString("code");
  		    			json.getString("msg");

  		    		} catch (JSONException e) {
  		    			e.printStackTrace();
  		    		}  
  		    				    			
  		    		if ("0".equals(code)){
  		    			// Verification succeeded
  		    			activity.runOnUiThread(new Runnable() {  
  		                    @Override  
  		                    public void run() {  
  		                    	 // Result 0 means the server verified the purchase; the second
  		                    	 // argument is left empty.
  		                    	 GameSDKProxy.getInstance().onGPPurchaseItemFinished(0, "");
  		                    	 activity.finish();
  		                    }  
  		                }); 
  		    			
  		    		} else {
  		    			// Verification failed
  		    			activity.runOnUiThread(new Runnable() {  
  		                    @Override  
  		                    public void run() {  
  		                    	// Result 1 reports a failed verification.
  		                    	GameSDKProxy.getInstance().onGPPurchaseItemFinished(1, "");
  		                    	 activity.finish();
  		                    }  
  		                }); 
  		    		}
  				}
  			}   
  		}); 		
		
    }
    
    /**
     * Decodes a Base64 JSON reply and records it through setLastGoogleIABInfo, then reports
     * success with the product ID. The order fields are read only when isValid is "1"; otherwise
     * the defaults are stored, for example time 0L, state 0 and an empty productId, and success is
     * still reported with "". A missing key, bad Base64, or a non-numeric purchaseTime
     * (NumberFormatException is an IllegalArgumentException) is caught, and then neither the store
     * call nor the report runs.
     */
    public void onComplete_getSignature(String response){
    	String orderId = "";
    	String packageName = "";
    	String productId = "";
    	String purchaseTime = "0";
    	String purchaseState = "0";
    	String developerPayload = "";
    	String purchaseToken = "";
    	String sdkSignature = ""; 
    	
		try {
			
			String srtRes = new String(Base64.decode(response, Base64.DEFAULT));
			JSONObject json = new JSONObject(srtRes);
			String isValid = json.getString("isValid");
			sdkSignature = json.getString("sdkSignature");
			json.getString("hash");
			
			if ("1".equals(isValid)){
				orderId = json.getString("orderId");
				packageName = json.getString("packageName");
				productId = json.getString("productId");
				purchaseTime = json.getString("purchaseTime");
				purchaseState = json.getString("purchaseState");
				developerPayload = json.getString("developerPayload");
				purchaseToken = json.getString("purchaseToken");
				sdkSignature = json.getString("sdkSignature");
			}
			
			GameSDKProxy.getInstance().setLastGoogleIABInfo(
	    			orderId,packageName,productId,Long.valueOf(purchaseTime),Integer.valueOf(purchaseState),
	    			developerPayload,purchaseToken, sdkSignature, originalJson, originalSignature, _skuDetails);
			
			GameSDKProxy.getInstance().onGPPurchaseItemFinished(0, productId);
			
		} catch (JSONException | IllegalArgumentException e) {
			e.printStackTrace();
		}    	
    	
    }
    
    String httpResponse = "";
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once onDestroy has disposed the helper, results that arrive later are dropped.
        if (_IABHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!_IABHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    protected void onDestroy() {
        // Disposing releases the billing service connection, and setting the field to null makes
        // the pending callbacks return early.
        super.onDestroy();

        // very important:
        if (_IABHelper != null) {
            _IABHelper.dispose();
            _IABHelper = null;
        }
    }

    IabHelper _IABHelper;

    void complain(String message) {
    	
    	// The message is shown with an "Error: " prefix.
    	showBindAlertDialog("Error: " + message);
        
    }
 
        	
    /**
     * Shows a dialog that cannot be cancelled and whose OK button finishes the activity, so the
     * user has to acknowledge it before the screen closes. It posts to the UI thread because it is
     * also called from the network callback.
     */
    public void showBindAlertDialog(final String message){
		titleGPMsg = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleGPMsg"));
		
	    final GPPurchaseHelperActivity activity = this; 
	    
  		activity.runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
              
          		AlertDialog.Builder builder = new AlertDialog.Builder(GPPurchaseHelperActivity.this);
          		builder.setTitle(titleGPMsg);
          		builder.setMessage(message);
          		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {					
          			@Override
          			public void onClick(DialogInterface dialog, int which) {
          				dialog.dismiss();
    					activity.finish();
          			}
          		});
          		builder.setCancelable(false); 		
          		builder.create().show();     		    	
            }  
        }); 	

		
    }    
   
    /**
     * Unlike showBindAlertDialog, its OK button only dismisses the dialog and leaves the activity
     * running.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

}
