/*
 * Stand-in for the billing SDK's PayConnect. Billing is not rebuilt: every payment ends unpaid,
 * unless a test has called answerPaidForTest(true).
 */
package com.wanpu.pay;

import android.content.Context;
import android.provider.Settings;

public class PayConnect {
	private static PayConnect instance;
	private static boolean paidForTest;

	public static PayConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	/** Only tests call this. */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void pay(Context context, String orderId, String userId, float price, String goodsName, String goodsDesc, String notifyUrl, PayResultListener listener) {
		if (paidForTest) {
			listener.onPayFinish(context, orderId, 0, "测试支付", 0, price, goodsName);
		} else {
			listener.onPayFinish(context, orderId, -1, "未付款：支付服务不可用", 0, 0f, goodsName);
		}
	}

	public void closePayView(Context context) {
	}

	public void confirm(String orderId, int payType) {
	}

	public void close() {
	}
}
