/*
 * One SDK type id, 100, held as a non-final static int.
 */
package com.elbero.slws.def;

public class SDKType {
	public static int YELLOW_WSH = 100;
}
