/*
 * Two game ids, 1 and 10000, held as non-final static ints.
 */
package com.elbero.slws.def;

public class GameCode {
	public static int SL_GAME			= 1;
	public static int SG_GAME			= 10000;
}
