/*
 * Two ad ids, 10 and 11, held as mutable static ints.
 */
package com.elbero.slws.def;

// 广告ID
public class AdCode {
	public static int YYB_AD1 = 10;
	public static int YYB_AD2 = 11;
}
