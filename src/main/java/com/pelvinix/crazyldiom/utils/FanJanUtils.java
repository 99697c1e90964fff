/*
 * Converts Chinese text between simplified and traditional script, using an ICU transliterator
 * looked up on each call.
 */
package com.pelvinix.crazyldiom.utils;

import com.ibm.icu.text.Transliterator;

/**
 * 繁简转换
 */
public class FanJanUtils {

	/**
	 * type为1时简体转繁体，否则繁体转简体
	 */
	public static String conver(String str, int type) {
		return Transliterator.getInstance(type == 1 ? "Hans-Hant" : "Hant-Hans").transliterate(str);
	}
}
