/*
 * Stand-in for the ad network SDK's callback that reports the user's coin total.
 */
package com.pelvinix.crazyldiom;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
