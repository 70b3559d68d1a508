/*
 * Shows an email-and-password sign-in screen, checks the input locally, and posts it with a
 * signature and timestamp to the sign-in URL from the SDK config. The button handlers built in
 * setupLayout feed signIn. Its HTTP listener decodes a Base64 JSON reply and then either hands the
 * session data to the shared GameSDKProxy and closes, or shows the server's message. The isLoading
 * flag is changed only through setLoadingFlag and is shared by the button handler and the
 * listener; it stops a second request from starting while one is pending. The back paths and the
 * sign-up button replace this screen with another activity and finish it.
 */
package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.GameSDKUtil;
import com.fenvenor.sdk.util.LoginHelper;
import com.fenvenor.sdk.util.ResourceHelper;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSignInActivity extends Activity {
	private GameSDKProxy _SDKProxy;
    Button btnBack,btnSignUp,btnSignIn;
    EditText txtSignInAcc,txtSignInPwd;
    ProgressBar pbLoading;
    TextView txtMsg;
    
    /**
     * Read by the sign-in button. It is true from the moment a tap is accepted until a local check
     * fails or the server answers with an error or an I/O failure; a successful sign-in never
     * lowers it.
     */
    Boolean isLoading = false;
    /**
     * Last msg parsed from a server reply, shown in the status label on the error path. After a
     * reply that fails to parse, the label keeps the previous message, or stays empty on the first
     * attempt.
     */
    private String errMsg = "";
    private String alertErrTitle="";
    private String alertErrEmailNull="";
    private String alertErrEmailPW="";
    private String alertYes="";
    private String serverErrLoadingFlag="";
    private String parseError="";
    
    @Override
   	public void onConfigurationChanged(Configuration newConfig) {
           super.onConfigurationChanged(newConfig);
   	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	_SDKProxy = GameSDKProxy.getInstance();
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setupLayout calls setContentView, because
        // Android throws if a window feature is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setupLayout();
    }
    
    @Override   
    public void onBackPressed() {
    	goBack();
	}
    @Override
    protected void onResume() {
    		super.onResume();
    }
    private void setupLayout(){
        // Layout, view and string ids are looked up by type and name through ResourceHelper
        // instead of through R constants.
        setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_signin_account") );
    	btnBack = (Button) this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBackFromSignin") );
    	btnSignUp = (Button) this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSwitchToSignUp") );
    	txtSignInAcc = (EditText)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtSignInAcc") );    	
    	txtSignInPwd = (EditText) this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtSignInPwd") );
    	btnSignIn = (Button)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSignIn") );
    	pbLoading = (ProgressBar)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "pbSignInLoading") );
    	txtMsg=(TextView)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labSignInMsg") );

    	alertErrTitle=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
    	alertYes=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
        alertErrEmailNull=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrEmailNull"));
        alertErrEmailPW=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrEmailPW"));
    	
        btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
        	
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                // Finishing this activity after starting sign-up leaves only one of the two
                // account screens alive.
                intent.setClass(AccountSignInActivity.this, AccountSignUpActivity.class);
                startActivity(intent);
        		finish();
			}
        	
        });
        btnSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLoading){
					// The flag is raised before validation, so each failed check below lowers it
					// again and clears the label before showing its alert.
					setLoadingFlag("Loading...Waiting!",true);
					String acc = txtSignInAcc.getText().toString().trim();
					String password = txtSignInPwd.getText().toString().trim();
					// An empty account or password, after trimming, is rejected first. Only an
					// account that GameSDKUtil.isEmailValid accepts goes on to signIn.
					if("".equals(acc)||"".equals(password)||acc==null||password==null){
						setLoadingFlag("",false);
						showAlert(alertErrTitle,alertErrEmailNull,alertYes);
					}else if(!GameSDKUtil.isEmailValid(acc)){
						setLoadingFlag("",false);
			    		showAlert(alertErrTitle,alertErrEmailPW,alertYes);                   	   
			    	}else{
			    		signIn(acc,password);
			    	}
				}
			}       	
        });
    }
    
    protected void signIn(String acc,String pwd){
    	GameSDKConfig config = _SDKProxy.getSDKConfig();
    	String restURL=config.getURL(GameSDKConfig.SDKUrl.ACC_SIGNIN);
    	// Milliseconds since the epoch. The same value is signed with the account by getSign and
    	// sent as the timestamp field.
    	long timestamp=new Date().getTime();
    	String sign=config.getSign(acc,timestamp);
    	// These two messages are loaded per request because only the listener callbacks below use
    	// them.
    	serverErrLoadingFlag=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
    	parseError=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));    	
    	// device identifiers are sent empty
    	String uuid="";
    	String imei="";
    	String mac="";
    	String sn="";
    	String version="";
    	String advertiser_id="";
    	
    	
    	HttpParameters parameters = new HttpParameters();
    	parameters.add("account", acc);
    	parameters.add("password", pwd);
    	parameters.add("uuid", uuid);
    	parameters.add("imei", imei);
    	parameters.add("mac", mac);
    	parameters.add("sn", sn);
    	parameters.add("version", version);
    	parameters.add("sign", sign);
    	parameters.add("advertiser_id", advertiser_id);
    	parameters.add("timestamp", timestamp);
    	
    	// Each setLoadingFlag call in this listener is wrapped in runOnUiThread, and showAlert
    	// posts to the UI thread itself, so the views are touched from the UI thread whichever
    	// thread delivers the callback.
    	HttpAsyncRunner.request(restURL, parameters, "POST", new HttpRequestListener() {

			@Override
			public void onIOException(IOException e) {
				// A network failure lowers the flag and shows the server-error text in the status
				// label, with no dialog.
				runOnUiThread(new Runnable() {
				    public void run() {
				    	setLoadingFlag(serverErrLoadingFlag,false);
				    }
				});
			}
			@Override
			public void onComplete(final String rsp) {
				// A null reply is handled the same way as an I/O failure.
				if (rsp==null){
					runOnUiThread(new Runnable() {
					    public void run() {
					    	setLoadingFlag(serverErrLoadingFlag,false);
					    }
					});
					return ;
				} 
				// the server answers with Base64-encoded JSON
				String response="",code="",msg;
				try {
					response=new String(Base64.decode(rsp, Base64.DEFAULT));
					JSONObject json=new JSONObject(response);
				    code=json.getString("code");
				    msg=json.getString("msg");
				    errMsg=msg;
				} catch (JSONException | IllegalArgumentException e) {
					msg=parseError;
					e.printStackTrace();
				}
				// Only the string "0" counts as success. In that case the decoded JSON goes to the
				// LoginHelper, a Login event is tracked with its SID type, and onLoginFinished
				// receives status 0 and the SID. A failed decode or parse leaves code empty and so
				// lands in the else branch.
				if("0".equals(code)){
					LoginHelper loginHelper=_SDKProxy.getLoginHelper();
					loginHelper.setSignInData(response);
				    _SDKProxy.TrackEvent(getApplicationContext(), "Login", loginHelper.getSIDType());
					_SDKProxy.onLoginFinished(0, loginHelper.getSID());
					// isLoading stays true here, so further taps are ignored while the activity
					// closes. Any later read of _SDKProxy on this instance finds null.
					_SDKProxy = null;
				    finish();
				}else{
					runOnUiThread(new Runnable() {
					    public void run() {
					    	setLoadingFlag(errMsg,false);
					    }
					});
					// The dialog shows the parsed msg, or parseError when decoding or parsing
					// failed.
					showAlert(alertErrTitle,msg,alertYes); 
				}						
			}
    	});
    }
    
    /**
     * Safe to call from the HTTP listener because it posts to the UI thread. The dialog cannot be
     * dismissed by back or an outside tap, only by its single button.
     */
    private void showAlert(final String title,final String message,final String tipbtn) {  
        runOnUiThread(new Runnable() {    
            public void run() {    
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountSignInActivity.this);    
                builder.setTitle(title);    
                builder.setMessage(message);    
                builder.setNegativeButton(tipbtn, new android.content.DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                  }
                });          
                builder.setCancelable(false);
                builder.create().show();    
            }    
        });    
    }   

	/**
	 * Used by both the layout's back button and the system back key.
	 */
	protected void goBack() {
        Intent intent = new Intent();
        intent.setClass(AccountSignInActivity.this, LoginEntryActivity.class);
        startActivity(intent);
		finish();		
	}

    
	/**
	 * The label text is replaced on every call, but the progress bar changes only when the flag
	 * actually flips, and not at all while finishing. For example, setLoadingFlag("",false) while
	 * idle only clears the label.
	 */
	private void setLoadingFlag(String msg,Boolean flag){
		txtMsg.setText(msg);
		if(isLoading!=flag){
			isLoading=flag;
			if (!isFinishing()){
				if(isLoading)
					pbLoading.setVisibility(View.VISIBLE);
				else
					pbLoading.setVisibility(View.INVISIBLE);
			}
		}
	}
}
