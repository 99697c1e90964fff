/*
 * Stand-in for the ad network SDK's string helper.
 */
package com.pelvinix.crazyldiom;

class StringUtil {

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
