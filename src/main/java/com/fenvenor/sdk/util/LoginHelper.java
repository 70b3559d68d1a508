/*
 * Keeps the signed-in session (token, SID, timestamp) in memory and mirrors the last accepted
 * sign-in JSON under "SignInCache" in private SharedPreferences named after the app package. The
 * constructor reloads that cache, so a session survives restarts. setSignInData stores new
 * sign-ins, and checkToken asks the server whether the token is still valid. clear wipes both the
 * cache and the fields. When asked to, checkToken calls the proxy's loginAfterCheckToken
 * afterwards, except when a reply arrives with a null body.
 */
package com.fenvenor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvenor.sdk.GameSDKConfig;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.http.HttpAsyncRunner;
import com.fenvenor.sdk.util.http.HttpParameters;
import com.fenvenor.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

	private String _SDKTimestamp = "";
	private String _SDKToken = "";
	private String _SID = "";
	private String _SIDType = "";

	private String _PublishKey = "";

	private Activity _context = null;

	private GameSDKProxy _SDKProxy;
	private String _SPKey = "";
	/**
	 * Read later by the asynchronous listener, so a second checkToken call before the first reply
	 * overwrites the flag for both.
	 */
	private Boolean _needCallback=false;

	public LoginHelper(Activity c) {
		this._context = c;
		this._SDKProxy = GameSDKProxy.getInstance();
		// Package "a.b.c" gives the preferences name "a_b_c_cache".
		this._SPKey = c.getPackageName().replace('.', '_')+"_cache";
		// Needs _context and _SPKey assigned first, because the cache lookup uses both.
		loadSignInDataFromCache();
	}

	public String getSID() {
		return _SID;
	}

	public String getSDKToken() {
		return _SDKToken;
	}

	public String getSDKTimestamp() {
		return _SDKTimestamp;
	}

	public String getPublishKey(){
		return _PublishKey;
	}

	public String getSIDType()
	{
		return _SIDType;
	}
	
	/**
	 * With no token there is nothing to verify, so the callback, if requested, fires at once;
	 * otherwise the token and SID are posted to the verify URL and the session is kept only if the
	 * reply's code is "0".
	 */
	public void checkToken(Boolean needCallback)
	{
		this._needCallback=needCallback;
		if(!_SDKToken.equals(""))
		{
			String restURL = _SDKProxy.getSDKConfig().getURL(GameSDKConfig.SDKUrl.TOKEN_VERIFY);
	        HttpParameters parameters = new HttpParameters();
	        parameters.add("token", this._SDKToken);
	        parameters.add("sid", this._SID);
			HttpAsyncRunner.request(restURL, parameters, "POST", new HttpRequestListener() {
	
				@Override
				public void onIOException(IOException e) {
					// A network failure discards the session just like a rejected token.
					clear();
					if(_needCallback)
					{
						_SDKProxy.loginAfterCheckToken();
					}
				}
	
				@Override
				public void onComplete(String jsonString) {
					if(jsonString ==null)
					{
						clear();
						
					}else
					{
						String code = "";
						try {
							JSONObject jsonObj = new JSONObject(jsonString);
							// If parsing fails, code stays "" and the session is cleared below.
							code = jsonObj.getString("code");
						} catch (JSONException e) {

						}

						if (!"0".equals(code)){
							clear();
						}
						Log.d("checkT onComplete", _needCallback.toString());
						if(_needCallback)
						{
							_SDKProxy.loginAfterCheckToken();
						}
					}
					
				}
			});
		}else
		{
			if(_needCallback)
			{
				_SDKProxy.loginAfterCheckToken();
			}
		}
	}

	public Boolean hasData()
	{
		// Only SID is checked; a cached sign-in sets token and SID together.
		if("".equalsIgnoreCase(_SID))
		{
			return false;
		}else
		{
			return true;
		}
	}
	
	public void loadSignInDataFromCache() {
		if (_context != null) {
			SharedPreferences dataStore = _context.getSharedPreferences(_SPKey,
					Context.MODE_PRIVATE);
			String cacheData = dataStore.getString("SignInCache", "");
			Log.d("cacheData", cacheData);
			if(!cacheData.equals(""))
			{
				parseSignInJSON(cacheData);
			}
		}
	}

	public void setSignInData(String json) {
		// Only a sign-in with code "0" updates the fields and the cache; otherwise the previous
		// values stay.
		if (parseSignInJSON(json) && _context != null) {
			Context ctx = _context.getApplicationContext();
			SharedPreferences dataStore = ctx.getSharedPreferences(_SPKey,
					Context.MODE_PRIVATE);
			// commit writes synchronously, so the cache is on disk before the method returns.
			dataStore.edit().putString("SignInCache", json).commit();
		}
	}

	public void clear() {
		if (_context != null) {
			Context ctx = _context.getApplicationContext();
			SharedPreferences dataStore = ctx.getSharedPreferences(_SPKey,
					Context.MODE_PRIVATE);
			dataStore.edit().remove("SignInCache").commit();
		}

		// _SDKTimestamp is not reset here; only the token, SID and SID type are emptied.
		_SDKToken = "";
		_SID = "";
		_SIDType = "";
	}

	/** Returns whether the JSON was a whole sign-in with code "0". */
	private boolean parseSignInJSON(String json) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			String code = jsonObj.getString("code");
			if ("0".equals(code)) {
				// Fields are assigned one at a time, so a reply missing a later key leaves the
				// earlier ones updated while the method returns false.
				this._SDKToken = jsonObj.getString("SDKToken");
				this._SID = jsonObj.getString("SID");
				this._SDKTimestamp = jsonObj.getString("timestamp");
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setPublicKey(String jsonKey)
	{
		this._PublishKey = jsonKey;
	}
}
