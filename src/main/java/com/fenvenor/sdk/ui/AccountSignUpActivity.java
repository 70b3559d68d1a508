/*
 * Shows an account registration screen that checks an email address, a password entered twice and
 * a terms checkbox. It then posts the account to the sign-up URL from the SDK config, together
 * with a hash over pack id, account and password. Validation runs in the sign-up button handler
 * built by setupLayout, and only input that passes every check reaches signUp. There, an HTTP
 * listener decodes a Base64 JSON reply: code "0" is handed to the shared GameSDKProxy as a
 * finished login and the screen closes, while any other outcome lowers the loading flag and shows
 * a message. The isLoading flag, changed only through setLoadingFlag, stops a second request from
 * starting while one is pending.
 */
package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSignUpActivity extends Activity{
	private GameSDKProxy _SDKProxy;
    Button btnBack,btnSignIn,btnSignUp;
    EditText txtSignUpAcc,txtSignUpPwd_1,txtSignUpPwd_2;
    ProgressBar pbLoading;
    TextView txtMsg;
    
    /**
     * True from an accepted sign-up tap until a local check fails or the server answers with an
     * error or an I/O failure; a successful registration never lowers it.
     */
    Boolean isLoading = false;
    /**
     * Last msg parsed from a server reply, shown in the status label on the error path. A reply
     * that fails to parse leaves the previous value, or empty on the first attempt.
     */
    private String errMsg = "";
    protected String alertErrTitle="";
    protected String alertYes="";
    private String signUpErrLoadingFlag="";
    private String alertErrInfo="";
    private String alertErrMailInfo="";
    private String alertErrPWInfo="";
    private String alertErrPWInfoAgain="";
    private String alertErrAboutPrivacy="";
    private String serverErrLoadingFlag="";
    private String parseError="";
    /**
     * Holds the terms link built in setupLayout.
     */
    CheckedTextView linkText;
    private String txtAlreadyRead2="";
    CheckBox chkAgree;
    
    @Override
   	public void onConfigurationChanged(Configuration newConfig) {
           super.onConfigurationChanged(newConfig);
   	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	_SDKProxy = GameSDKProxy.getInstance();
        super.onCreate(savedInstanceState);
        // Must come before setContentView in setupLayout, because Android rejects window features
        // requested after content is added.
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
        setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_signup_account") );
    	btnBack = (Button) this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBackFromSignUp") );
    	btnSignIn = (Button) this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSwitchToSignIn") );
    	txtSignUpAcc = (EditText)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtSignUpAcc") );    	
    	txtSignUpPwd_1 = (EditText) this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtSignUpPwd_1") );
    	txtSignUpPwd_2 = (EditText) this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtSignUpPwd_2") );
    	btnSignUp = (Button)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSignUp") );
    	pbLoading = (ProgressBar)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "pbSignUpLoading") );
    	txtMsg=(TextView)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labSignUpMsg") );
    	linkText = (CheckedTextView)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "linkText") );
    	chkAgree =(CheckBox)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "chkAgree") );

    	alertErrTitle=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
    	alertYes=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
        // Despite its name, this text fills the status label while loading: the sign-up handler
        // passes it to setLoadingFlag with true.
        signUpErrLoadingFlag=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "signUpErrLoadingFlag")); 
        alertErrInfo=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrInfo"));
        alertErrMailInfo=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrMailInfo"));
        alertErrPWInfo=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrPWInfo"));
        alertErrPWInfoAgain=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrPWInfoAgain"));  
        alertErrAboutPrivacy=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrAboutPrivacy"));
        
        txtAlreadyRead2=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "txtAlreadyRead2"));
    	
    	// LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps. The
    	// visible link text comes from the txtAlreadyRead2 string resource.
    	linkText.setClickable(true);
    	linkText.setMovementMethod(LinkMovementMethod.getInstance()); 
    	String text = "<a href='http://www.appmaker.example/terms-of-service'>";
    	text = text + txtAlreadyRead2 + "</a>";
    	linkText.setText(Html.fromHtml(text)); 

        btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
        	
        });
        btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                // Finishing after starting sign-in keeps only one of the two account screens
                // alive.
                intent.setClass(AccountSignUpActivity.this, AccountSignInActivity.class);
                startActivity(intent);
				finish();
			}
        	
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isLoading){
					// The flag is raised before validation, so each failed check lowers it again
					// and clears the label before its alert.
					setLoadingFlag(signUpErrLoadingFlag,true);
					String acc = txtSignUpAcc.getText().toString().trim();
					String pwd_1 = txtSignUpPwd_1.getText().toString().trim();
					String pwd_2 = txtSignUpPwd_2.getText().toString().trim();
		    		// The checks run in order and stop at the first failure: any empty field, then
		    		// the email check on the account, then the password rules, then the match
		    		// between the two entries, then the terms checkbox.
		    		if("".equals(acc)||"".equals(pwd_1)||"".equals(pwd_2)||acc==null||pwd_1==null||pwd_2==null){
		    			setLoadingFlag("",false);
		    			showAlert(alertErrTitle,alertErrInfo,alertYes);
		    		}else if(!GameSDKUtil.isEmailValid(acc)){
		    			setLoadingFlag("",false);
		    			showAlert(alertErrTitle,alertErrMailInfo,alertYes); 
		    		}else if(pwd_1.length()<6||pwd_1.length()>12||!pwd_1.matches("[a-zA-Z0-9]*")){
		    			setLoadingFlag("",false);
		    			showAlert(alertErrTitle,alertErrPWInfo,alertYes); 
		    		}else if(!pwd_1.equals(pwd_2)){
		    			setLoadingFlag("",false);
		    			showAlert(alertErrTitle,alertErrPWInfoAgain,alertYes); 
		    		}else if(!chkAgree.isChecked()){
		    			setLoadingFlag("",false);
		    			showAlert(alertErrTitle,alertErrAboutPrivacy,alertYes); 
		    		}else{
		    			signUp(acc,pwd_1);
		    		}				
				}
			}     	
        });
    }
    
    protected void signUp(String acc,String pwd){
    	GameSDKConfig config = _SDKProxy.getSDKConfig();
        String restURL=config.getURL(GameSDKConfig.SDKUrl.ACC_SIGNUP);
        String packID=config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
        String gameCode=config.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
        String hash=config.hashString(packID+acc+pwd);
        String drivetype="android";
        
        alertErrTitle=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
    	alertYes=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
        
        // Loaded per request because only the listener callbacks below use these two messages.
        serverErrLoadingFlag=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
    	parseError=this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));
    	
    	HttpParameters parameters = new HttpParameters();
    	parameters.add("pack", packID);
    	parameters.add("acc", acc);
    	parameters.add("pwd", pwd);
    	parameters.add("hash", hash);
    	parameters.add("gameCode", gameCode);	 
    	parameters.add("drivetype", drivetype);	
    	// Each setLoadingFlag call in this listener is wrapped in runOnUiThread, and showAlert
    	// posts itself, so the views are touched from the UI thread whichever thread delivers the
    	// callback.
    	HttpAsyncRunner.request(restURL, parameters, "POST", new HttpRequestListener() {

			@Override
			public void onIOException(IOException e) {
				// A network failure lowers the flag and shows the server-error text in the label,
				// with no dialog.
				runOnUiThread(new Runnable() {
				    public void run() {
				    	setLoadingFlag(serverErrLoadingFlag,false);
				    }
				});			
			}
			@Override
			public void onComplete(final String rsp) {
				// A null reply is handled like an I/O failure.
				if (rsp==null){
					runOnUiThread(new Runnable() {
					    public void run() {
					    	setLoadingFlag(serverErrLoadingFlag,false);
					    }
					});
					return ;
				}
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
				// Only "0" counts as success. A failed decode or parse leaves code empty and takes
				// the else branch. On success the reply is stored in the LoginHelper and a Reg
				// event is tracked, then onLoginFinished gets status 0 and the SID, as after a
				// sign-in.
				if("0".equals(code)){
					LoginHelper loginHelper=_SDKProxy.getLoginHelper();
					loginHelper.setSignInData(response);
				    _SDKProxy.TrackEvent(getApplicationContext(), "Reg", loginHelper.getSIDType());
					_SDKProxy.onLoginFinished(0, loginHelper.getSID());
					// isLoading stays true, so further taps are ignored while the activity closes.
					// Any later read of _SDKProxy here finds null.
					_SDKProxy = null;
				    finish();
				}else{
					runOnUiThread(new Runnable() {
					    public void run() {
					    	setLoadingFlag(errMsg,false);
					    }
					});
					// Shows the parsed msg, or parseError when decoding or parsing failed.
					showAlert(alertErrTitle,msg,alertYes); 
				}
			}
    	});
    }
    
    /**
     * Posts to the UI thread, so it can be called from the listener. The dialog closes only
     * through its single button.
     */
    protected void showAlert(final String title,final String message,final String tipbtn) {  
        runOnUiThread(new Runnable() {
            public void run() {    
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountSignUpActivity.this);    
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
	 * Shared by the layout's back button and the system back key; it returns to the entry screen
	 * rather than to sign-in.
	 */
	protected void goBack() {
        Intent intent = new Intent();
        intent.setClass(AccountSignUpActivity.this, LoginEntryActivity.class);
        startActivity(intent);		
        finish();
	}
	
	/**
	 * The label text is replaced on every call, but the progress bar changes only when the flag
	 * flips and the activity is not finishing. For example, a call with false while already idle
	 * only updates the label.
	 */
	protected void setLoadingFlag(String msg,Boolean flag){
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
