/*
 * Stand-in for the ad network SDK's utilities: the screen width.
 */
package com.pelvinix.crazyldiom;

import android.content.Context;

public class SDKUtils {

	public static int getDisplaySize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
