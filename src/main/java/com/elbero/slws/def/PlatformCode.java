package com.elbero.slws.def;

//平台id
public class PlatformCode {
	/**
	 * These are ids for setPlatformId; they are only sent when above 0.
	 */
	public static int PLATFORM_XUEGAO = 1;		// 雪糕平台
	public static int PLATFORM_ZHANGYU = 2;		// 掌娱平台
}
