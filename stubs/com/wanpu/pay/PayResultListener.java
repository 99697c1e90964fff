/*
 * Stand-in for the billing SDK's callback that reports how a payment ended.
 */
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {

	void onPayFinish(Context payviewContext, String orderId, int resultCode, String provider, int payType, float amount, String goodsName);
}
