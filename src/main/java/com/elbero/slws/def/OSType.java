/*
 * Operating-system ids; WSHHandler sends the Android value, 1, as os.
 */
package com.elbero.slws.def;

public class OSType {
	public static int Android = 1;
	public static int IOS = 2;
}
