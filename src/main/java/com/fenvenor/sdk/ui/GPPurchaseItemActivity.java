/*
 * Confirmation screen that shows the item name with purchase and cancel buttons. Purchase copies
 * the serverID, itemID, itemName and payload extras into an intent for GPPurchaseHelperActivity,
 * closes this screen and starts that activity. Cancel just closes it.
 */
package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvenor.sdk.util.ResourceHelper;

public class GPPurchaseItemActivity extends Activity{

	private String _serverID = "";
    private String _itemID = "";
	private String _itemName = "";
    private String _payload = "";
    private TextView labItemName;
    private Button btnCancel;
    private Button btnPurchase;
    
    
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
 		// This has to come before setContentView, or Android throws.
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
 		
 		this.setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_gp_purchase"));
 		
 		Intent intent = this.getIntent();
 		_serverID = intent.getStringExtra("serverID");
 		_itemID = intent.getStringExtra("itemID");
 		_itemName = intent.getStringExtra("itemName");
 		_payload = intent.getStringExtra("payload");
 		// The IDs are looked up by name through ResourceHelper, so the layout has to define
 		// labItemName, btnPurchase and btnCancel, or the cast views are null and
 		// setOnClickListener throws.
 		labItemName = (TextView)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labItemName"));
 		btnPurchase = (Button)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnPurchase"));
 		btnCancel = (Button)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnCancel"));
 		btnPurchase.setOnClickListener(onClick_btnPurchase);
 		btnCancel.setOnClickListener(onClick_btnCancel);
 		labItemName.setText(_itemName);
 		
    }
	
	private Button.OnClickListener onClick_btnPurchase = new Button.OnClickListener(){

		@Override
		public void onClick(View v) {
	 		// These keys must match the ones GPPurchaseHelperActivity reads in onCreate.
	 		Intent it = new Intent();
	 		it.putExtra("serverID", _serverID);
	 		it.putExtra("itemID", _itemID);
	 		it.putExtra("itemName", _itemName);
	 		it.putExtra("payload", _payload);
	 		
	 		it.setClass(GPPurchaseItemActivity.this, GPPurchaseHelperActivity.class);
	    	// finish only marks this activity to close, so startActivity still works from its
	    	// context afterwards.
	    	GPPurchaseItemActivity.this.finish();
	 		startActivity(it);   			
		}
		
	};
	
	private Button.OnClickListener onClick_btnCancel = new Button.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Cancelling reports nothing to GameSDKProxy.
			GPPurchaseItemActivity.this.finish();				
		}
		
	};

	
}
