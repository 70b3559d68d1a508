/*
 * Holds a fixed set of string keys, each identical in text to its field name, so other code can
 * use the constant instead of a literal. Unlike the int ids in the other def classes, these are
 * final.
 */
package com.elbero.slws.def;

public class ApiNameCode
{

	/**
	 * Because they are static final strings set from literals, they are compile-time constants:
	 * they can label switch cases, and callers see a changed value only after they are recompiled.
	 */
	public static final String beginPlay = "beginPlay";
	public static final String bindAccount = "bindAccount";
	public static final String createRoleEx = "createRoleEx";
	public static final String custom = "custom";
	public static final String fensituan = "fensituan";
	public static final String fenxiang = "fenxiang";
	public static final String initSDK = "initSDK";
	public static final String loginSuccess = "loginSuccess";
	public static final String pingfen = "pingfen";
	public static final String rename = "rename";
	public static final String selectRole = "selectRole";
	public static final String setEvent = "setEvent";
	public static final String startGame = "startGame";
	public static final String switchAccount = "switchAccount";
	public static final String upgradeRole = "upgradeRole";
	public static final String yaoqing = "yaoqing";
	
	public static final String findGM = "findGM";						// 联系GM
	public static final String firstEnterGame = "firstEnterGame";		// 首次进入游戏
	public static final String guideOver = "guideOver";		            // 新手引导完成
	
	public static final String getProductInfo = "getProductInfo";		// 内购查询商品信息
	
	public static final String loginChargeSuccess = "loginChargeSuccess";
	public static final String finishLoaded = "finishLoaded";	
	public static final String forum = "forum";	
}
