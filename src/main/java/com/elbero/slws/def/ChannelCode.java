/*
 * Integer channel ids in numeric blocks: 1 alone, 10 to 31, then 99, 100 to 102, 150, 300 to 415,
 * 450, and 1000 to 1002. The fields are public static but not final, so they are not compile-time
 * constants, cannot label switch cases, and any code can reassign them.
 */
package com.elbero.slws.def;

public class ChannelCode
{
	public static int CHANNEL_WSH = 1;
	
	//ios phone 渠道
	public static int CHANNEL_APPLE = 10;

	//android渠道
	public static int CHANNEL_UC = 11;
	/**
	 * 12 is not used; the run goes from 11 straight to 13 and on to 31.
	 */
	public static int CHANNEL_BD = 13;
	public static int CHANNEL_XIAOMI = 14;
	public static int CHANNEL_360 = 15;
	public static int CHANNEL_OPPO = 16;
	public static int CHANNEL_HUAWEI = 17;
	public static int CHANNEL_VIVO = 18;
	public static int CHANNEL_QQ = 19;
	public static int CHANNEL_WEIXIN = 20;
	public static int CHANNEL_DANGLE = 21;
	public static int CHANNEL_AMIGO = 22;
	public static int CHANNEL_MEIZU = 23;
	public static int CHANNEL_LENOVO = 24;
	public static int CHANNEL_4399 = 25;
	public static int CHANNEL_IQIYI = 26;
	public static int CHANNEL_PAPA = 27;
	public static int CHANNEL_LeTV = 28;
	public static int CHANNEL_COOLPAD = 29;
	public static int CHANNEL_PPTV = 30;
	public static int CHANNEL_YUEWEN = 31;
	
	public static int CHANNEL_CHUJIAN = 99;
	
	/**
	 * 100 to 102 follow 99 directly, while 150 below stands alone.
	 */
	public static int CHANNEL_SL_TW = 100;
	public static int CHANNEL_TAIWANTAI_IOS = 101;
	public static int CHANNEL_WUSEHUAKA_IOS = 102;

	public static int CHANNEL_QIPAWANG = 150;

	/**
	 * 300 to 415 runs with no gaps, and 450 sits apart, so the next free number in that run is
	 * 416.
	 */
	public static int CHANNEL_TW_IOS = 300;
	public static int CHANNEL_WSH_IOS = 301;
	public static int CHANNEL_CHUJIAN_IOS = 399;
	public static int CHANNEL_LY_GC_IOS = 400;
	public static int CHANNEL_LY_XUEGAO_IOS = 401;
	public static int CHANNEL_BUFAN_IOS = 402;
	public static int CHANNEL_1SDK_IOS = 403;
	public static int CHANNEL_AUV_IOS = 404;
	public static int CHANNEL_YOUDIAN_IOS = 405;
	public static int CHANNEL_WANMI_IOSYY = 406;
	public static int CHANNEL_QICHU_IOS = 407;
	public static int CHANNEL_29GAME_IOS = 408;
	public static int CHANNEL_ONESDK_IOS = 409;
	public static int CHANNEL_ANYSDK_IOS = 410;
	public static int CHANNEL_WUXUAN_IOS = 411;
	public static int CHANNEL_YUSHU_IOS = 412;
	public static int CHANNEL_CGAMEBT_IOS = 413;
	public static int CHANNEL_GUANGDONGTUODONG_IOS = 414;
	public static int CHANNEL_XINLE_IOS = 415;
	public static int CHANNEL_IOS_QIPAWANG = 450;
	
	/**
	 * The highest ids, 1000 to 1002, form the last block.
	 */
	public static int CHANNEL_JMSHT = 1000;
	public static int CHANNEL_YOUGU = 1001;
	public static int CHANNEL_YIDANG = 1002;
}
