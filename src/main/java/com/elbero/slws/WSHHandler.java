/*
 * Builds JSON payload strings for login calls from a single shared handler that holds device
 * identifiers and a few SDK-level ids. init must run first: it stores the callback and copies
 * identifiers from a DeviceInfo built on the activity's base context, and until then those fields
 * are empty strings. Each login variant starts from getDeviceInfoForJson's common fields, adds its
 * own keys and returns the object's string form. Exceptions are logged, and whatever was built
 * before the failure is still returned.
 */
package com.elbero.slws;

import android.util.Log;

import com.elbero.slws.def.OSType;

import org.json.JSONObject;

public class WSHHandler {
	private static final String TAG = WSHHandler.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so getInstance never returns null, and the private
	 * constructor keeps it the only instance.
	 */
	private static WSHHandler INSTANCE = new WSHHandler();
	/**
	 * Static, unlike the identifier fields, and null until init runs, so getApp returns null
	 * before then.
	 */
	private static WSHCallback mApp = null;
	
	/**
	 * Starts as an empty string rather than null, so the common payload carries this key even
	 * before init or setUuid.
	 */
	private String uuid = "";			// uuid
	private String imei = "";			// imei
	private String mac = "";			// mac
	private String sn = "";				// serial no
	private String imsi = "";			// imsi
	private String mPackageName = "";	// 获取App的包名
	/**
	 * Sent as wshsdkv in every payload.
	 */
	private String mWSHSDKV = "1.1.17";  // SDK的版本号
	/**
	 * Like mPlatformId, this goes into the common payload only when above zero, so the default 0
	 * leaves the key out.
	 */
	private int msdkid = 0;	// sdk id
	
	private int mPlatformId = 0;	//平台id
	
	private WSHHandler(){}
	
	public static WSHHandler getInstance() {
		return INSTANCE;
	}
	
	public WSHCallback getApp() {
		return mApp;
	}
	//app初始化
	public void init(WSHCallback app) {
		// A null app, or a null activity from it, throws here or on the next line, before any
		// identifier field is overwritten.
		mApp = app;
		DeviceInfo di = new DeviceInfo(mApp.GetActivity().getBaseContext());
		// Null values from DeviceInfo become "" so the JSON keys stay present.
		imei = di.imei == null ? "" : di.imei;
		mac  = di.mac == null ? "" : di.mac;
		sn   = di.sn == null ? "" : di.sn;
		imsi = di.imsi == null ? "" : di.imsi;
		mPackageName = mApp.GetActivity().getPackageName();
	}
	
	/**
	 * A null or empty argument is ignored, keeping the earlier value, which starts as "".
	 */
	public void setUuid(String uuid) {
		if(uuid == null || uuid.length() == 0)
			return ;
		this.uuid = uuid;
	}
	
	public void setSdkId(int value)
	{
		msdkid = value;
	}
	
	public void setPlatformId(int value)
	{
		mPlatformId = value;
	}
	
	/**
	 * put replaces an existing key, so the sdk_id and platform_id arguments here override any
	 * values set through setSdkId and setPlatformId. In org.json, a null string argument removes
	 * its key instead of storing a value.
	 */
	public String getLoginMsg(String token, String account, int platform_id, int sdk_id, int account_type_id, int game_id, int advertiser_id, int channel_id, String nice_name, String ext) {
		JSONObject jdata = getDeviceInfoForJson();
		try {
			jdata.put("ext",ext);
			jdata.put("nice_name", nice_name);
			jdata.put("game_id", game_id);
			jdata.put("advertiser_id", advertiser_id);
			jdata.put("channel_id", channel_id);
			jdata.put("token", token);
			jdata.put("account", account);
			jdata.put("account_type_id", account_type_id);
			jdata.put("sdk_id", sdk_id);
			jdata.put("platform_id", platform_id);

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
		
		return jdata.toString();
	}

	/**
	 * Same keys as getLoginMsg plus userAccount, but without sdk_id and platform_id arguments, so
	 * those keys appear only when set above zero on the handler.
	 */
	public String getLoginMsgFingerMotion(String token, String account, int account_type_id, int game_id, int advertiser_id, int channel_id, String nice_name, String userAccount,String ext) {
		JSONObject jdata = getDeviceInfoForJson();
		try {
			jdata.put("userAccount",userAccount);
			jdata.put("ext",ext);
			jdata.put("nice_name", nice_name);
			jdata.put("game_id", game_id);
			jdata.put("advertiser_id", advertiser_id);
			jdata.put("channel_id", channel_id);
			jdata.put("token", token);
			jdata.put("account", account);
			jdata.put("account_type_id", account_type_id);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
		
		return jdata.toString();
	}

	/**
	 * Adds pf, pf_key and payToken to the usual id, token and account keys.
	 */
	public String getLoginMsgYYB(String nice_name, String pf, String pf_key, String payToken, String token, String account, int account_type_id, int channel_id, int game_id, int advertiser_id) {
		JSONObject jdata = getDeviceInfoForJson();
		try {
			jdata.put("game_id", game_id);
			jdata.put("advertiser_id", advertiser_id);
			jdata.put("channel_id", channel_id);
			jdata.put("nice_name",nice_name);
			jdata.put("pf", pf);
			jdata.put("pf_key", pf_key);
			jdata.put("payToken", payToken);
			jdata.put("token", token);
			jdata.put("account", account);
			jdata.put("account_type_id", account_type_id);

			
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
		
		return jdata.toString();
	}
	
	/**
	 * Adds app and sdk; like the other variants, sdk_id and platform_id come only from the
	 * handler's fields.
	 */
	public String getLoginMsgYiJie(String app, String sdk, String token, String account, int account_type_id, int channel_id, int game_id, int advertiser_id) {
		JSONObject jdata = getDeviceInfoForJson();
		try {
			jdata.put("app", app);
			jdata.put("sdk", sdk);
			jdata.put("game_id", game_id);
			jdata.put("advertiser_id", advertiser_id);
			jdata.put("channel_id", channel_id);
			jdata.put("token", token);
			jdata.put("account", account);
			jdata.put("account_type_id", account_type_id);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
		
		return jdata.toString();
	}

	/**
	 * gid is stored alongside game_id as a separate key, so both appear in the payload.
	 */
	public String getLoginMsgQiChu(int gid, String token, String account, int account_type_id, int channel_id, int game_id, int advertiser_id) {
		JSONObject jdata = getDeviceInfoForJson();
		try {
			jdata.put("gid", gid);
			jdata.put("game_id", game_id);
			jdata.put("advertiser_id", advertiser_id);
			jdata.put("channel_id", channel_id);
			jdata.put("token", token);
			jdata.put("account", account);
			jdata.put("account_type_id", account_type_id);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
		
		return jdata.toString();
	}

	/**
	 * Builds the fields shared by every payload. For example, after setSdkId(5) with the platform
	 * id still 0, the object has sdk_id 5 and no platform_id key.
	 */
	private JSONObject getDeviceInfoForJson()
	{
		JSONObject jdata = new JSONObject();
		try {
			// idfa is always the empty string here.
			jdata.put("idfa", "");
			jdata.put("uuid", uuid);
			jdata.put("imei", imei);
			jdata.put("mac", mac);
			jdata.put("sn", sn);
			jdata.put("imsi", imsi);
			// os is the int 1 from OSType.Android, read at call time because that field is not
			// final.
			jdata.put("os", OSType.Android);
			jdata.put("package_name", mPackageName);
			jdata.put("wshsdkv", mWSHSDKV);	
			if(msdkid > 0)
				jdata.put("sdk_id", msdkid);
			if(mPlatformId > 0)
				jdata.put("platform_id", mPlatformId);

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
		return jdata;
	}
	
	public String getDeviceInfo()
	{
		JSONObject jdata = getDeviceInfoForJson();
		return jdata.toString();
	}
	
	/**
	 * Parses jdata, sets name to value and serializes it again. For example, ("{\"a\":1}", "b",
	 * "x") gives {"a":1,"b":"x"}. An existing name is overwritten, a null value removes the name,
	 * and input that cannot be parsed returns "" rather than the original string.
	 */
	public String appendNameValue(String jdata, String name, String value)
	{
		JSONObject jo = null;
		try {
			jo = new JSONObject(jdata);
			jo.put(name, value);
		}
		catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
			return "";
		}
		return jo.toString();
	}
}
