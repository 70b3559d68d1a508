/*
 * Integer account type ids with two converters: one maps a pair of login and bind strings to an
 * id, and the other maps an id back to a name. The ids are public static non-final ints, so both
 * methods compare against whatever values the fields hold at call time.
 */
package com.elbero.slws.def;

public class AccountType {
	public static int Normal = 0;
	public static int Guest = 1;			// 游客/设备绑定的账号
	public static int WSH = 2;
	public static int KUDE = 3;
	
	public static int Google = 101;			// 谷歌账号
	public static int Facebook = 102;		// 脸书账号
	public static int AppleGameCenter = 103;// 苹果GameCenter账号
	public static int Line = 104;			// Line账号
	
	public static int FingerMotion = 201;	// 指游账号
	
	public static int QQ = 301;				// QQ        
	public static int WeiXin = 302;			// 微信号
	
	/**
	 * The checks run in a fixed order, ignore case, and stop at the first match: the 102 test,
	 * then 101, then 201, else 1. For example, loginType "ACC" with bindType "facebook" gives 102,
	 * not 201. A null loginType throws NullPointerException, as does a null bindType unless
	 * loginType is "FB".
	 */
	public static int GetFMAccountTypeId(String loginType, String bindType) {
		// loginType 是登录的方式(ACC、FB、Google、Google+、Go)
		// bindType 是绑定的其他帐号(Facebook、Google、Account)
		
		int ret = AccountType.Guest;
		
		if (loginType.equalsIgnoreCase("FB") || bindType.equalsIgnoreCase("Facebook")) {
			ret = AccountType.Facebook;
		}
		else if (loginType.equalsIgnoreCase("Google") || loginType.equalsIgnoreCase("Google+") || loginType.equalsIgnoreCase("Go") || bindType.equalsIgnoreCase("Google") || bindType.equalsIgnoreCase("Google+") || bindType.equalsIgnoreCase("Go")) {
			ret = AccountType.Google;
		}
		else if (loginType.equalsIgnoreCase("ACC") || bindType.equalsIgnoreCase("ACC") || bindType.equalsIgnoreCase("Account")) {
			ret = AccountType.FingerMotion;
		}
		
		return ret;
	}
	
	/**
	 * Ids with no branch, including WSH (2) and KUDE (3), fall through to "Unknow" followed by the
	 * number, so 2 gives "Unknow2" and -5 gives "Unknow-5".
	 */
	public static String GetFMAccountType(int accountType) {
		String ret = "";
		
		if (Normal == accountType) {
			ret = "Normal";
		}
		else if (Guest == accountType) {
			ret = "Guest";
		}
		else if (Google == accountType) {
			ret = "Google";
		}
		else if (Facebook == accountType) {
			ret = "Facebook";
		}
		else if (AppleGameCenter == accountType) {
			ret = "AppleGameCenter";
		}
		else if (Line == accountType) {
			ret = "Line";
		}
		else if (FingerMotion == accountType) {
			ret = "FingerMotion";
		}
		else if (QQ == accountType) {
			ret = "QQ";
		}
		else if (WeiXin == accountType) {
			ret = "WeiXin";
		}
		else {
			ret = "Unknow" + accountType;
		}
		
		return ret;
	}
}
