/*
 * Stand-in for the ad network SDK's flags: whether a failed install report is to be sent again.
 */
package com.pelvinix.crazyldiom;

class PrefsFlags {
	static boolean installReportPending;
}
