/*
 * Shows a full-screen login chooser and turns each choice into a sign-in. The account and Facebook
 * buttons open other activities and finish this one. Guest login builds an identifier from the
 * Wi-Fi MAC or IMEI. Google login reads the device accounts and either opens the account picker,
 * whose result returns through onActivityResult, or posts the single Google email through
 * memberLoginAsync. Each server call goes through HttpAsyncRunner, and its listener parses a JSON
 * reply. A "code" of "0" stores the reply in the LoginHelper, reports success with its SID to
 * GameSDKProxy and finishes; any other reply clears the loading state and shows an alert.
 */
package com.fenvenor.sdk.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.LoginHelper;
import com.fenvenor.sdk.util.ResourceHelper;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEntryActivity extends Activity
{
	/**
	 * The buttons are bound in setupLayout from view ids looked up by name at runtime through
	 * ResourceHelper.
	 */
	Button btnAccountLogin;
	Button btnFaceBookLogin;
	Button btnGuestLogin;
	Button btnGoogleLogin;
	Button btnBack;
	
	/**
	 * pbLoading is the visible part of the loading state and txtMsg holds its message;
	 * setLoadingFlag is what changes them.
	 */
	ProgressBar pbLoading;  //Loading PopUp
	TextView txtMsg;        //Loading Msg
	/**
	 * onCreate resets this and setLoadingFlag updates it; the click handlers read it so that a
	 * second tap does not start another attempt while one is pending.
	 */
	Boolean isLoading=false;
	/**
	 * Holds the Facebook failure reason in a field so that the Runnable posted in
	 * fbLoginListener.onFail can read it after the callback returns.
	 */
	private String errMsg = ""; //ProgressBar's errMsg
	/**
	 * Never assigned here, so getProfileInformation sends an empty channel; the account-picker
	 * paths pass the literal "999" instead.
	 */
	private String channel="";
	
	/**
	 * These alert texts are loaded from resources by name just before each server call and are
	 * read later by that call's listener, so they must be filled before the request starts.
	 */
	private String alertErrTitle = "";
    private String alertYes = "";
    private String serverErrLoadingFlag = "";
    private String parseError = "";
    private String alertWarningTitle ="";
    private String alertErrGPLoginInfo ="";
    private String alertErrDriverLoginInfo ="";
    /**
     * Refreshed in onResume; onActivityResult hands it every result before any other handling.
     */
    SimpleFacebook _simpleFacebook;
    
    //==================GooglePlay====================
    static final int PICK_ACCOUNT_REQUEST = 201590001;
    /**
     * loading() creates a new dialog here and disMiss() dismisses whichever dialog loading()
     * created last.
     */
    private ProgressDialog mProgress;

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// The layout is resolved by name at runtime rather than through a compiled R constant;
		// setupLayout depends on this content view already being set.
		setContentView(ResourceHelper.getResourceIdentifier(this , "layout" , "com_gamesdk_login_entry"));
				
		this.setupLayout();
		isLoading=false;
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        /*
         * Get existing SimpleFacebook object with previous configuration
         */
        _simpleFacebook = SimpleFacebook.getInstance(this);
    }
	
	@Override
	public void onBackPressed() {  //this would be called when Press Back button
		// Clears the loading state first, so a pending server reply no longer leaves the progress
		// bar showing.
		this.setLoadingFlag("", false); //if you were waiting for server returns , you can exit loading screen
		// Result 1 with an empty SID is the non-success report. Every success path passes 0 and
		// loginHelper.getSID().
		GameSDKProxy.getInstance().onLoginFinished(1 , "");
		finish();
	}
	

	//==========GooglePlay Login=================
	
	  /* Request code used to invoke sign in user interactions. */
  private static final int REQUEST_CODE_SIGN_IN = 2015000331;
  
  /* Request code used to invoke sign in user interactions for result. */
  private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 20159002;
  
  /* Client used to interact with Google APIs. */
  private GoogleApiClient mGoogleApiClient;

  /* A flag indicating that a PendingIntent is in progress and prevents us
   * from starting further intents. */
  private boolean mIntentInProgress;
  
  /* A flag indicating that sign in button has been clicked. */
  private boolean mSignInClicked;

  /**
   * Used by onConnectionFailed. onActivityResult has no branch for this code, so its result
   * reaches only SimpleFacebook and super.
   */
  private  static final int REQUEST_CODE_RESOLVE_ERR = 20159009;

  /* Store the connection result from onConnectionFailed callbacks so that we can
   * resolve them when the user clicks sign-in. */
  private ConnectionResult mConnectionResult;
	  
  /**
   * After a connection succeeds, the pending sign-in flag is cleared and getProfileInformation
   * posts the Google+ id. After a suspension, the client simply connects again.
   */
  private GoogleApiClient.ConnectionCallbacks connectionCallbacks  = new GoogleApiClient.ConnectionCallbacks() {
	  
    
    public void onConnected(Bundle connectionHint) {
      mSignInClicked = false;

      // Get user's information
      getProfileInformation();
      
    }

    /* onConnectionSuspended: Called when the client is temporarily in a disconnected state
     */
    public void onConnectionSuspended(int cause) {
      mGoogleApiClient.connect();
    }
  };

  private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = 
      new GoogleApiClient.OnConnectionFailedListener() {
    /* onConnectionFailed: Called when the client failed to connect to a Google service 
     */
    public void onConnectionFailed(ConnectionResult result) {
    	      
      // When the failure can be resolved, the resolution UI starts right away. If the intent
      // cannot be sent, the code falls back to reconnecting to get a fresh result.
      if (result.hasResolution()) {
           try {
              result.startResolutionForResult(LoginEntryActivity.this, REQUEST_CODE_RESOLVE_ERR);
           } catch (IntentSender.SendIntentException e) {
              mGoogleApiClient.connect();
           }
      }
      // Save the intent so that we can start an activity when the user clicks sign-in
      mConnectionResult = result;

    // The stored result is used for a second resolution only when the user has asked to sign in.
    if (mSignInClicked) {
        resolveSignInError();
    }
    }
  };
  //============Google Login End============
  
  final OnLoginListener fbLoginListener = new OnLoginListener()
  {
      @Override
      public void onFail(String reason)
      {
          //Handle fail
    	  errMsg = reason;
    	  LoginEntryActivity.this.runOnUiThread(new Runnable()
          {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag(errMsg, false);
	          }
          });
      }
      
      @Override
      public void onException(Throwable throwable)
      {
          //Handle exception
    	  LoginEntryActivity.this.runOnUiThread(new Runnable()
          {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag("", false);
	          }
          });
      }
      
      @Override
      public void onCancel()
      {
      	LoginEntryActivity.this.runOnUiThread(new Runnable()
        {
	      @Override
	      public void run() {
	            //Code to be executed on UI thread
	      	LoginEntryActivity.this.setLoadingFlag("", false);
	      	}
        });

      }
      
      @Override
      public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions)
      {
    	  // Of these fields, loginWithFacebook uses only id; it becomes fbuid in the request and
    	  // part of the hash.
    	  Profile.Properties properties = new Profile.Properties.Builder()
    			  .add("id")
    			  .add("name")
    			  .add("gender")
    			  .add("email")
    			  .build();
    	  // Chains into fbGetProfileListener, which carries on the login when the profile arrives.
    	  _simpleFacebook.getProfile(properties, fbGetProfileListener);
      }
  };
  
  /**
   * onComplete passes the profile straight to loginWithFacebook. onThinking does nothing, and the
   * two failure callbacks only clear the loading state on the UI thread.
   */
  final OnProfileListener fbGetProfileListener = new OnProfileListener()
  {
      @Override
      public void onComplete(Profile profile){loginWithFacebook(profile);}
      @Override
      public void onThinking(){}
      @Override
      public void onException(Throwable throwable)
      {
          //Handle exception
          LoginEntryActivity.this.runOnUiThread(new Runnable()
          {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag("", false);
	          }
          });
      }
		
      @Override
      public void onFail(String reason)
      {
          //Handle fail
          LoginEntryActivity.this.runOnUiThread(new Runnable()
          {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag("", false);
	          }
          });
      }
  };
  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// SimpleFacebook & Google Callback
		_simpleFacebook.onActivityResult(requestCode, resultCode, data); 
		super.onActivityResult(requestCode, resultCode, data);  
		
		// Both codes end an intent started for Google sign-in, so mIntentInProgress is cleared.
		// RESULT_OK retries the connection only if the client is neither connected nor connecting;
		// any other result drops the pending sign-in click.
		if( requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES )
	    {    
			mIntentInProgress = false;
	        if (resultCode == RESULT_OK) {
	          // Make sure the app is not already connected or attempting to connect
	          if (!mGoogleApiClient.isConnected() &&
	               !mGoogleApiClient.isConnecting()) {
	               mGoogleApiClient.connect();
	          }
	        } else {
	          mSignInClicked = false;
	        }
	      
	      
	    }
	    else if( requestCode == PICK_ACCOUNT_REQUEST ) 
	    {      
            
	      // Only RESULT_OK is handled. A cancelled picker does nothing, and since the Google
	      // button never set isLoading, the buttons stay usable.
	      if (resultCode == RESULT_OK) {
	    	  
	        // KEY_ACCOUNT_NAME holds the account name returned by the picker, which for a
	        // com.google account is its email.
	        String mEmail;
	        // Receiving a result from the AccountPicker
	        mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	        // The progress dialog must exist before memberLoginAsync, because both of its listener
	        // outcomes call disMiss().
	        loading(); //開啟Loading畫面
	        memberLoginAsync(GameSDKConfig.AccountType.GOOGLE_ACC, mEmail, "", "","999"); //Server Side Login with email
	      }
	    }

	}
	
	/**
	 * The message is always written, but visibility changes only when the flag actually flips. For
	 * example, calling ("a", true) and then ("b", true) just replaces the text. While the activity
	 * is finishing, the flag is still stored but the bar is left as it is. This touches views, so
	 * callers off the UI thread wrap it in runOnUiThread.
	 */
	void setLoadingFlag(String msg,Boolean flag)  //All return server request should use this function to open/close loading PopUp
	{
		txtMsg.setText(msg);
		if(isLoading != flag)
		{
			isLoading = flag;
			if(!isFinishing())
			{
				if(isLoading == true)
					pbLoading.setVisibility(View.VISIBLE);
				else
					pbLoading.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	private void setupLayout()
	{
		//Loading View
		pbLoading = (ProgressBar) findViewById(ResourceHelper.getResourceIdentifier(this , "id" , "pbLoading"));
        txtMsg = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this , "id" , "txtMsg"));
		
		btnBack = (Button) findViewById(ResourceHelper.getResourceIdentifier(this , "id" , "btnBack"));
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LoginEntryActivity.this.onBackPressed();
			}
		});
		
		btnAccountLogin = (Button) findViewById(ResourceHelper.getResourceIdentifier(this , "id" , "btnAccountLogin"));
		btnAccountLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The loading flag is set and never cleared here, because this activity finishes
				// right after AccountSignInActivity is started.
				if( ! isLoading)
				{
					LoginEntryActivity.this.setLoadingFlag("", true);
					Intent start_app = new Intent();
					start_app.setClass(LoginEntryActivity.this, AccountSignInActivity.class);
					startActivity(start_app);
					finish();
				}
			}
		});
		
		btnFaceBookLogin = (Button) findViewById(ResourceHelper.getResourceIdentifier(this , "id" , "btnFacebookLogin"));
		btnFaceBookLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			   if( ! isLoading)
			   {
				   // Same handoff as the account button, this time to FacebookSignInActivity;
				   // fbLoginListener is not used by this button.
				   LoginEntryActivity.this.setLoadingFlag("", true);
			      Intent start_app = new Intent();
		          start_app.setClass(LoginEntryActivity.this, FacebookSignInActivity.class);  
		   
		          startActivity(start_app); 
		          finish();
			   }
			}
		});
		
		btnGuestLogin = (Button) findViewById(ResourceHelper.getResourceIdentifier(this , "id" , "btnGuestLogin"));
		btnGuestLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if( ! isLoading)
				{
					// loginAsGuest clears this flag itself when no identifier is found, and the
					// listener clears it on failure.
					setLoadingFlag("Loading...Waiting!", true);
					LoginEntryActivity.this.loginAsGuest(); //call guest login
				}
			}
		});
		
		btnGoogleLogin = (Button) findViewById(ResourceHelper.getResourceIdentifier(this , "id" , "btnGoogleLogin"));
		btnGoogleLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				if( ! isLoading)
				{
					// mEmail ends up as the last com.google account in the list, or null if there
					// is none.
					String mEmail = null;
					
	        		AccountManager accountManager = (AccountManager)getSystemService(Context.ACCOUNT_SERVICE);   
			        	Account[] acc_list=accountManager.getAccounts();
			        	for(Account account : acc_list)
			        	{
			        		//Email type:com.google
			        		String accountType= account.type;
			        		if(accountType.equalsIgnoreCase("com.google"))
			        			{mEmail=account.name;	}//提出google帳號
			        		
			        	}
			        // The count covers accounts of every type. For example, one Google account
			        // plus one other account gives length 2 and opens the picker. A single account
			        // opens no picker and logs in directly only if that account is a Google one.
			        // With zero accounts, nothing happens.
			        if(acc_list.length>1){
			         //進入到帳號選擇頁面
			         	launchGooglePicker();
			        }
			        else if (acc_list.length==1 && mEmail != null)
			        {
			        //只有一個帳號
			        	loading();
						// Unlike the guest path, this does not set isLoading; only the progress
						// dialog from loading() blocks input, and memberLoginAsync dismisses it.
						memberLoginAsync(GameSDKConfig.AccountType.GOOGLE_ACC, mEmail, "", "","999");
			        }
					
				}
			}
		});
		
		
	}
	
	//==== google LOGIN===
	private void launchGooglePicker() {      
	      // The picker is limited to the com.google account type, and the true argument makes it
	      // always prompt, even when only one account matches.
	      Intent googlePicker =
	    		  AccountPicker.newChooseAccountIntent(null, null,
	    				  new String[] {
	    				  "com.google"}, true, null, null, null, null);
	    startActivityForResult(googlePicker, PICK_ACCOUNT_REQUEST);
	  }
	 
	  /**
	   * Runs from onConnected. On success it posts the current Google+ person id through
	   * memberLoginAsync. With no current person, it dismisses the progress dialog and shows a
	   * warning. Exceptions are only printed, so the loading state stays as it was.
	   */
	  private void getProfileInformation() {
		    alertWarningTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertWarningTitle"));
	        alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertYes"));
	        alertErrGPLoginInfo = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertErrGPLoginInfo"));
	        
	    try {
	        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
	              Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
	              String googlePlusId = currentPerson.getId();
	        	  this.memberLoginAsync(GameSDKConfig.AccountType.GOOGLE_ACC, googlePlusId, "","",channel);
	        
	        } else {
	        	disMiss();
	            this.showOneButtonDialog(alertWarningTitle, alertErrGPLoginInfo,alertYes);
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	  }
		    
	  /**
	   * Builds the dialog on the UI thread. Because it cannot be cancelled, the user must tap its
	   * single button, which only dismisses it.
	   */
	  private void showOneButtonDialog(final String title ,final String message ,final String btnText)
	  {
		  LoginEntryActivity.this.runOnUiThread(new Runnable()
	        {
		          @Override
		          public void run()
		          {
		        	AlertDialog.Builder alertDialog = 
							new AlertDialog.Builder(LoginEntryActivity.this);
					alertDialog.setTitle(title);
					alertDialog.setMessage(message); 
				    alertDialog.setNegativeButton(btnText,
				            new DialogInterface.OnClickListener() 
				            {
				            	public void onClick(DialogInterface dialog, int id) 
				            	{
				                  dialog.dismiss();
				            	}
				            });
				  
				    alertDialog.setCancelable(false);
						
					AlertDialog alertDialog2 = alertDialog.create();
						
					alertDialog2.show();
		          }
	        });
		  	
		
	  }
	  
    /**
     * Each call creates a fresh dialog and keeps only the newest one in mProgress. Because it
     * cannot be cancelled, only disMiss() closes it.
     */
    private void loading(){
    	mProgress = new ProgressDialog(this);
        mProgress.setTitle("Loading");
        mProgress.setMessage("Waiting for Server");
        mProgress.setCancelable(false);
        mProgress.show();
    }
    private void disMiss()
    {
        // Hide progress dialog
    	mProgress.dismiss();
    }
    

    private void GPLoginAsync(final String account ,String password, String is_email_login, String channel)
    {
    	
    	disMiss();
      
      return;
    }
    
	/* A helper method to resolve the current ConnectionResult error. */
	  private void resolveSignInError() {
	    if (mConnectionResult.hasResolution()) {
	      try {
	        mIntentInProgress = true;
	        mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
	      } catch (IntentSender.SendIntentException e) {
	        //The intent was canceled before it was sent.  Return to the default
	        //state and attempt to connect to get an updated ConnectionResult.
	        mIntentInProgress = false;
	        mGoogleApiClient.connect();
	      }
	    }
	  }
	//=========LOGIN CLASS Finish===============  
	  
  private void memberLoginAsync(final GameSDKConfig.AccountType accType ,final String account ,String password, String is_email_login,final String channel)
  {
    // The signing timestamp and the sign come from the shared SDK config. The sign is computed
    // over the raw account, not its Base64 form.
    GameSDKConfig config =  GameSDKProxy.getInstance().getSDKConfig();
    String restURL = config.getURL(GameSDKConfig.SDKUrl.GP_SIGNIN);

    Long timestamp = config.getTimestamp();
    String sign = config.getSign(account, timestamp);

    // All device identifiers are sent empty in this request, and advertiser_id is sent as "0".
    String idfa = "";
    String uuid = "";
    String imei = "";
    String mac = "";
    String sn = "";
    String version = "android";
    String advertiser_id ="0";
    
    // The texts are loaded here, before the request, because the listener reads them after this
    // method has returned.
    alertErrTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertErrTitle"));
    alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertYes"));
    serverErrLoadingFlag = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "serverErrLoadingFlag"));
    parseError = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "parseError"));    
    // NO_WRAP keeps the encoding on one line with no trailing newline; for example, the account
    // "ab" is sent as "YWI=".
    String s = Base64.encodeToString(account.getBytes(), Base64.NO_WRAP);
    
    HttpParameters parameters = new HttpParameters();
    parameters.add("register_type", 5);
    parameters.add("account_type", accType.getValue());
    parameters.add("account", s);
    // The same timestamp value was used to compute sign, so the request carries both.
    parameters.add("timestamp", timestamp.longValue());
    parameters.add("password", password);
    parameters.add("idfa", idfa);
    parameters.add("uuid", uuid);
    parameters.add("imei", imei);
    parameters.add("mac", mac);
    parameters.add("sn", sn);
    parameters.add("version", version);
    parameters.add("sign", sign);  
    parameters.add("advertiser_id", advertiser_id);
    
    HttpAsyncRunner.request(restURL, parameters, "POST", new HttpRequestListener() {

      @Override
      public void onIOException(final IOException e)
      {
    	// Both listener outcomes dismiss the dialog that loading() opened before this request. The
    	// failure case then shows the server-error text in the loading area.
    	disMiss();
    	LoginEntryActivity.this.runOnUiThread(new Runnable()
        {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag(serverErrLoadingFlag, false);
	          }
        });
      }

      @Override
      public void onComplete(final String response)
      {
        disMiss();
        //Parse entity
        if( response == null)
        {
          LoginEntryActivity.this.runOnUiThread(new Runnable()
          {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag(serverErrLoadingFlag, false);
	          }
	      });

        }
        else
        {
          String code = "";
          String alertText = "";
          try
          {
            JSONObject objRspns = new JSONObject( response );
            // The fields are read in order. If "code" is present but "msg" is missing, code keeps
            // its value and only alertText becomes parseError; for example, {"code":"0"} still
            // counts as success.
            code = objRspns.getString("code");
            alertText = objRspns.getString("msg");
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            alertText = parseError;
          }  
          // When parsing fails before "code" is read, code stays "" and the reply is treated as an
          // error that shows parseError.
          if("0".equals(code))
          {
            LoginHelper loginHelper = GameSDKProxy.getInstance().getLoginHelper();
            // The raw reply must reach the LoginHelper before getSID() is called, because the SID
            // is read from the stored sign-in data.
            loginHelper.setSignInData(response);
            
            GameSDKProxy.getInstance().onLoginFinished(0 , loginHelper.getSID());
            finish();
          }
          else
          {	
        	LoginEntryActivity.this.runOnUiThread(new Runnable()
            {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag("", false);
	          }
              }); 
        	// showAlert posts its own Runnable, so it can be called here without wrapping.
        	showAlert(alertErrTitle, alertText,alertYes);
          }
        }        
      }
      
    });
    
  }
  
  /**
   * No progress dialog is used here, so only setLoadingFlag is reset on failure; this relies on
   * the fbuid coming from the profile id.
   */
  public void loginWithFacebook(final Profile facebookProfile)  //傳facebook uid and pack 給server端
  {
      GameSDKConfig config =  GameSDKProxy.getInstance().getSDKConfig();
      String restURL = config.getURL(GameSDKConfig.SDKUrl.FB_SIGNIN);
      
      String packID = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
      String fbuid = facebookProfile.getId();
      String gameCode = config.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
      // The hash is computed over the pack id followed directly by the Facebook uid. The server
      // receives both values separately along with the hash.
      String hash = config.hashString(packID + fbuid);
      
      String drivetype="android";
      alertErrTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertErrTitle"));
      alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertYes"));
      serverErrLoadingFlag = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "serverErrLoadingFlag"));
      parseError = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "parseError"));
      
      HttpParameters parameters = new HttpParameters();
      parameters.add("pack", packID);
      parameters.add("fbuid", fbuid);
      parameters.add("gameCode", gameCode);
      parameters.add("hash", hash);
      parameters.add("drivetype",drivetype);
      HttpAsyncRunner.request(restURL, parameters, "POST", new HttpRequestListener() {

      @Override
      public void onIOException(final IOException e)
      {
      	LoginEntryActivity.this.runOnUiThread(new Runnable()
        {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag(serverErrLoadingFlag, false);
	          }
        });
      }

      @Override
      public void onComplete(final String response)
      {
      //Parse entity
        if( response == null)
          {
            LoginEntryActivity.this.runOnUiThread(new Runnable()
            {
  	          @Override
  	          public void run()
  	          {
  	              //Code to be executed on UI thread
  	        	  LoginEntryActivity.this.setLoadingFlag(serverErrLoadingFlag, false);
  	          }
  	      });
          }
          else
          {
            String code = "";
            String alertText = "";
            JSONObject objRspns;
			try
			{
				objRspns = new JSONObject( response );
				code = objRspns.getString("code");
			    alertText = objRspns.getString("msg");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				alertText = parseError;
			}
			if("0".equals(code))
			{
				LoginHelper loginHelper = GameSDKProxy.getInstance().getLoginHelper();
	            loginHelper.setSignInData(response);
	            
	            GameSDKProxy.getInstance().onLoginFinished(0 , loginHelper.getSID());
	            finish();
			}
			else
            {
            	LoginEntryActivity.this.runOnUiThread(new Runnable()
                {
		          @Override
		          public void run()
		          {
		              //Code to be executed on UI thread
		        	  LoginEntryActivity.this.setLoadingFlag("", false);
		          }
                  }); 
            	showAlert(alertErrTitle, alertText,alertYes);
            }
		
          }
        }
          
      });
  }

  /**
   * The MAC is preferred over the IMEI, and whichever is chosen must be longer than five
   * characters. For example, with the MAC blanked and a 15-digit IMEI, the IMEI becomes guestID.
   * If neither qualifies, a warning is shown, the loading state is cleared, and no request is
   * sent.
   */
  public void loginAsGuest() //guest login with the device's mac or imei
  {
		alertWarningTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertWarningTitle"));
        alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertYes"));
        alertErrDriverLoginInfo = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertErrDriverLoginInfo"));
        TelephonyManager tM = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        
      	String imeiOrg = null;
      	try {
      		// tM.getDeviceId() can throw SecurityException. The catch leaves imeiOrg null, and the
      		// next check turns that into "".
      		imeiOrg = tM.getDeviceId();
      	} catch (SecurityException e) {
      		// not readable on current Android or without the phone state permission
      	}
        if (imeiOrg == null)
    		imeiOrg = "";
        
      	WifiManager wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
      	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      	// WifiInfo.getMacAddress() can return null, which the check below turns into "", the same
      	// as the fixed value.
      	String macAD = wifiInfo.getMacAddress();  //get wifi mac
      	if(macAD == null || "02:00:00:00:00:00".equals(macAD))  // the fixed value that Android 6+ reports for every device
    		macAD = "";
      	
      	
      	// The build serial becomes deviceID in the request and is also part of the hash.
      	String BuildSERIAL = Build.SERIAL;
        String guestID = "";
        
			if(macAD.length() > 5)
			{
				guestID = macAD;  
			}else if(imeiOrg.length() > 5)
			{
				guestID = imeiOrg;
			}
			else
			{

		    // The alert only informs the user; guestID is still "" here, so the check below stops
		    // the login.
		    showAlert(alertWarningTitle, alertErrDriverLoginInfo,alertYes);
			}
			
			
      	
      	if(guestID.equalsIgnoreCase(""))// 如果Mac跟imei 都沒有的話回傳空值, 顯示訊息並return
      	{
      		setLoadingFlag("", false);
      		return;
      	}
      	
      	
      	// This replaces null with "". Without it, the hash input would contain the text "null",
      	// because Java string concatenation turns null into that text.
      	if(BuildSERIAL == null || "".equals(BuildSERIAL))
      	{
      		BuildSERIAL = "";
      	} //Check Null
      	
      	
      	
      	

        GameSDKConfig config =  GameSDKProxy.getInstance().getSDKConfig();
        String restURL = config.getURL(GameSDKConfig.SDKUrl.GUEST_SIGNIN);
  	  
        String packID = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
        String deviceID = BuildSERIAL;
        // The hash input is the pack id, then the serial, then the guest id, all joined without
        // separators; the same values are also sent as separate fields.
        String hash = config.hashString(packID + deviceID + guestID);
        String gameCode = config.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
        
        String drivetype="android";
        alertErrTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertErrTitle"));
        alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "alertYes"));
        serverErrLoadingFlag = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "serverErrLoadingFlag"));
        parseError = this.getResources().getString(ResourceHelper.getResourceIdentifier(this , "string" , "parseError"));        
        
      	HttpParameters parameters = new HttpParameters();
        parameters.add("pack", packID);
        parameters.add("deviceID", deviceID);
        parameters.add("guestID", guestID);
        parameters.add("hash", hash);
        parameters.add("gameCode",gameCode);

        parameters.add("drivetype",drivetype);
        HttpAsyncRunner.request(restURL, parameters, "POST", new HttpRequestListener() {
  
        @Override
        public void onIOException(final IOException e)
        {
        	// There is no progress dialog on this path, so failures only reset the inline loading
        	// state.
        	LoginEntryActivity.this.runOnUiThread(new Runnable()
            {
		          @Override
		          public void run()
		          {
		              //Code to be executed on UI thread
		        	  LoginEntryActivity.this.setLoadingFlag(serverErrLoadingFlag, false);
		          }
            });
        }
  
        @Override
        public void onComplete(final String response)
        {
          //Parse entity
          if( response == null)
          {
            LoginEntryActivity.this.runOnUiThread(new Runnable()
            {
	          @Override
	          public void run()
	          {
	              //Code to be executed on UI thread
	        	  LoginEntryActivity.this.setLoadingFlag(serverErrLoadingFlag, false);
	          }
	      });
          }
          else
          {
            String code = "";
            String alertText = "";
            JSONObject objRspns;
			try
			{
				objRspns = new JSONObject( response );
				code = objRspns.getString("code");
			    alertText = objRspns.getString("msg");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				alertText = parseError;
			}
							
			// This success path is the same as in memberLoginAsync: store the reply, report 0 with
			// the SID, and finish.
			if("0".equals(code))
			{
				LoginHelper loginHelper = GameSDKProxy.getInstance().getLoginHelper();
	            loginHelper.setSignInData(response);
	            
	            GameSDKProxy.getInstance().onLoginFinished(0 , loginHelper.getSID());
	            finish();
			}
			else
            {
            	LoginEntryActivity.this.runOnUiThread(new Runnable()
                {
		          @Override
		          public void run()
		          {
		              //Code to be executed on UI thread
		        	  LoginEntryActivity.this.setLoadingFlag("", false);
		          }
                  }); 
            	showAlert(alertErrTitle, alertText,alertYes);
            }
		
          }
        }
          
      });
      
  }
  
  /**
   * Builds the dialog on the UI thread, so the response listeners can call it from any thread. It
   * cannot be cancelled and closes only through its button.
   */
  private void showAlert(final String alertTitle,final String message,final String alertButton)
  {
  	LoginEntryActivity.this.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
      	AlertDialog.Builder alertDialog = 
      			new AlertDialog.Builder(LoginEntryActivity.this);
  		    
  				alertDialog.setTitle(alertTitle);
  				alertDialog.setMessage(message);
    	  	
    	    alertDialog.setNegativeButton(alertButton,
    	            new DialogInterface.OnClickListener() {
  	            public void onClick(DialogInterface dialog, int which) {
  	                
  	            	dialog.dismiss();
  	            	
  	            	}
    	            });
  			  
  			alertDialog.setCancelable(false);

  			AlertDialog alert = alertDialog.create();

  			alert.show();
      	
        }
      });
  }
  
  public void loginWithGoogle()
  {
  }
  
}
