package com.fenvenor.sdk;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.fenvenor.sdk.util.MD5Wrapper;
import com.fenvenor.sdk.util.ResourceHelper;
import com.sromku.simple.fb.Permission;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKConfig {
	public static final boolean GP_DEBUG = true;
	public enum ConfigKey {
		PACK_ID, GAME_ID, GAME_CODE, CHANNEL_CODE, VENDOR_CODE, 
		FB_APP_ID, FB_SECRET, FB_NAME_SPACE,
		GP_SECRET
	}
	
	/**
	 * Each constant carries a fixed numeric code, such as 101 for GOOGLE_ACC, which getValue
	 * returns.
	 */
	public enum AccountType {
		NORMAL_ACC(0), GUEST_ACC(1), GOOGLE_ACC(101), FB_ACC(102);

		private int value;

		private AccountType(int value) {
			setValue(value);
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}
	
	public enum SDKUrl {
		ACC_SIGNIN, ACC_SIGNUP, 
		FB_AUTH, FB_SIGNIN, 
		GUEST_SIGNIN, 
		SET_ALIAS, 
		TOKEN_VERIFY,
		REPORT,
		GP_PURCHASE, GP_PURCHASE_VERIFY, 
		CHECK_ITEM_INFO,
		SDK_PURCHASE, SDK_DEPOSIT,
		EVENT_PAGE,
		LOG_TRACK,
		MEMBER_INFO,
		GAME_NEWS,
		GAME_BONUS,
		GP_SIGNIN
	}
	
	Permission[] FBPermissions = new Permission[] {
            Permission.USER_PHOTOS,
            Permission.EMAIL,
            Permission.PUBLISH_ACTION
    };
	
	private Activity _context;
	
	private String _sdkHash = "";
	private String _packID = "";
	private String _gameID = "";
	private String _gameCode = "";
	private String _vendorCode = "";	
	private String _fbAppID = "";
	private String _fbAppNameSpace = "";	
	private String _fbAppSecret = "";
	private String _baseDomain = "";
	private String _gppubkey = "";
	
	/**
	 * Expects settingStr as a 32-character hash, one separator character, then Base64 JSON with
	 * string keys "P", "A", "F" and "D"; a string shorter than 33 characters throws.
	 */
	public GameSDKConfig(Activity activity, String settingStr) {
		_context = activity;
		
		String sdkHash = settingStr.substring(0, 32);
		String payload = settingStr.substring(33);
		String payloadStr = new String(Base64.decode(payload, Base64.DEFAULT));			
		
		String pack_info = "";
		String acc_info = "";
		String fb_info = "";
		String static_domain_info = "";
		
		this._sdkHash = sdkHash;
		try {
			// getString throws on the first missing key, so that field and every later one keep
			// their empty default.
			JSONObject jsonContainer = new JSONObject(payloadStr);
			pack_info = jsonContainer.getString("P");
			acc_info = jsonContainer.getString("A");
			fb_info = jsonContainer.getString("F");
			static_domain_info = jsonContainer.getString("D");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// "P" is dot-separated as gameID.gameCode.packID.sdkHash.vendorCode, and needs at least
		// five parts or indexing throws.
		if(!"".equalsIgnoreCase(pack_info)) {
			String[] temp = pack_info.split("\\.");
			this._gameID = temp[0];
			this._gameCode = temp[1];
			this._packID = temp[2];
			// When "P" is present, this hash replaces the 32-character prefix stored above.
			this._sdkHash = temp[3];
			this._vendorCode = temp[4];
		}				
		
		if(!"".equalsIgnoreCase(acc_info)) {
			String[] temp = acc_info.split("\\.");
			this._gppubkey = temp[0];
		}
			
		// "F" must hold at least three dot-separated parts: app id, namespace, secret.
		if(!"".equalsIgnoreCase(fb_info)) {
			String[] temp = fb_info.split("\\.");
			this._fbAppID = temp[0];
			this._fbAppNameSpace = temp[1];
			this._fbAppSecret = temp[2];
		}
		
		if(!"".equalsIgnoreCase(static_domain_info)) {
			this._baseDomain = static_domain_info;
		}
	}
	
	/**
	 * Keys with no case, such as CHANNEL_CODE, return the empty string.
	 */
	public String getValue(ConfigKey key) {
		String val = "";
		switch(key) {
		case PACK_ID:
			val = this._packID;
			break;
		case GAME_ID:
			val = this._gameID;
			break;
		case GAME_CODE:
			val = this._gameCode;
			break;
		case VENDOR_CODE:
			val = this._vendorCode;
			break;
		case FB_APP_ID:
			val = this._fbAppID;
			break;
		case FB_SECRET:
			val = this._fbAppSecret;
			break;
		case FB_NAME_SPACE:
			val = this._fbAppNameSpace;
			break;
		case GP_SECRET:
			val = this._gppubkey;		
			break;
		}
		
		return val;
	}	
	
	/**
	 * Values are JSON-quoted, so an entry a→b gives `{"debug":"0","a":"b"}`, which is
	 * Base64-encoded without line breaks. It is then URI-encoded because Base64 output can contain
	 * '+', '/' and '='.
	 */
	public String getURL(SDKUrl api, HashMap<String, String> additionParams) {
		String temp = getURL(api);
		String params = "\"debug\":\"0\"";
		Iterator<String> it = additionParams.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			params +=",\"" + key + "\":" + JSONObject.quote(additionParams.get(key)); 
		}
		
		params = "{" + params + "}";
		
		temp += "?params=" + Uri.encode(new String(Base64.encode(params.getBytes(), Base64.NO_WRAP)));
		
		return temp;
	}
	
	public String getURL(SDKUrl api) {
		String url = "";
		switch(api) {
		case ACC_SIGNIN:
			url = "login";
			break;
		case ACC_SIGNUP:
			url = "com_gamesdk_p_asu";
			break;
		case FB_AUTH:
			url = "com_gamesdk_p_fa";
			break;
		case FB_SIGNIN:
			url = "com_gamesdk_p_fsi";
			break;
		case GUEST_SIGNIN:
			url = "com_gamesdk_p_gsi";
			break;
		case SET_ALIAS:
			url = "com_gamesdk_p_ali";
			break;
		case TOKEN_VERIFY:
			url = "check_token";
			break;	
		case REPORT:
			url = "com_gamesdk_p_rep";
			break;
		case GP_PURCHASE_VERIFY:
			url = "com_gamesdk_p_gpv";
			break;
		case CHECK_ITEM_INFO:
			url = "com_gamesdk_p_chk";
			break;
		case SDK_PURCHASE:
			url = "com_gamesdk_p_spr";
			break;
		case SDK_DEPOSIT:
			url = "com_gamesdk_p_dep";
			break;
		case EVENT_PAGE:
			url = "com_gamesdk_p_evt";
			break;
		case LOG_TRACK:
			url = "com_gamesdk_p_lt";
			break;
		case MEMBER_INFO:
			url = "com_gamesdk_p_web";
			break;
		case GAME_NEWS:
			url = "com_gamesdk_p_web";
			break;
		case GAME_BONUS:
			url = "com_gamesdk_p_web";
			break;
		case GP_SIGNIN:
			url = "register";
			break;
		}
		
		final String GAME_VER = "v2.1.0";
		final String GP_VER = "android";
		
		String _url = String.format("https://%s/%s/%s/wsh/%s/%s/%s/ext", this._baseDomain, GAME_VER, url, GP_VER, "sl", this._gameCode);
		return _url;
	}     
	
	public String getStringValue(String key) 
	{		
		// Looks up a string resource by name through ResourceHelper, using the activity passed to
		// the constructor.
		String val = _context.getResources().getString(ResourceHelper.getResourceIdentifier(_context, "string", key));
		return val;
	}
	
	/**
	 * Salts the value with the stored SDK hash before MD5, so the result depends on the setting
	 * string.
	 */
	public String hashString(String val) {
		return MD5Wrapper.getHash(val + _sdkHash);
	}
	
	/**
	 * Concatenates pack id, aID, the timestamp in decimal and the SDK hash with no separators,
	 * then hashes the result with MD5.
	 */
	public String getSign(String aID, Long tStamp) {
		String str = _packID + aID + tStamp + _sdkHash;
		return MD5Wrapper.getHash(str);
	}
	
	/**
	 * Returns milliseconds since the epoch, suitable as the tStamp argument to getSign.
	 */
	public Long getTimestamp() {
		return new Date().getTime();
	}
}
