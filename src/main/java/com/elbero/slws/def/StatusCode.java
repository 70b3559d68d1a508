/*
 * Integer result codes: 0 means success and every other code here is negative. Codes from -10 to
 * -12 cover unmet preconditions, and the rest are grouped by hundreds from -100 to -900.
 */
package com.elbero.slws.def;

public class StatusCode {
	public static int SUCCESS = 0;
	public static int FAIL = -2;
	
	public static int NO_INIT = -10;
	public static int NO_LOGIN = -11;		// 未登录
	public static int NO_NETWORK = -12;		// 无网络
	
	public static int INIT_FAIL = -100;
	
	/**
	 * Codes just below a group's base refine it, as -202 and -203 do for -200. They are plain
	 * mutable ints, so a comparison sees the field's value at that moment.
	 */
	public static int LOGIN_FAIL = -200;
	public static int LOGIN_ALPHA_CODE_MISSING = -201;
	public static int LOGIN_GAME_USER_AUTH_FAIL = -201;
	public static int LOGIN_GAME_USER_NETWORK_FAIL = -202;
	public static int LOGIN_GAME_USER_OTHER_FAIL = -203;
	//getfriends
	public static int GETFRINDS_FAIL = -300;
	
	// VIP相关的code
	public static int VIP_FAIL = -400;
	public static int VIPINFO_FAIL = -401;
	
	
	public static int PAY_USER_EXIT = -500;
	public static int PAY_USER_CANCEL = -501;
	public static int LOGIN_EXIT = -600;
	
	public static int SDK_OPEN = -700;
	public static int SDK_CLOSE = -701;
	public static int SDK_EXIT = -702;
	
	public static int GUEST = -800;
	public static int ACCOUNT = -801;
	
	public static int BIND_EXIT = -900;
}
