/*
 * Shared string constants: the hit_level key and a single space.
 */
package com.pelvinix.crazyldiom.utils;

public class Conn {
	public static String HIT_LEVEL = "hit_level";
	public static String SPACE = " ";
}
