/*
 * Wraps the AppConnect ad SDK for one activity: opening and closing the connection, showing offer
 * walls, pop-up and banner ads, and spending or awarding points. It registers itself as the
 * UpdatePointsNotifier for point requests. Totals arrive through getUpdatePoints into the point
 * field, and failures arrive through getUpdatePointsFailed as a short toast. getPoint, showOffers,
 * showPopAd, initPopAd, initBI and destoryBI swallow any exception, while the other calls let it
 * propagate.
 */
package com.pelvinix.crazyldiom.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvinix.crazyldiom.AdView;
import com.pelvinix.crazyldiom.AppConnect;
import com.pelvinix.crazyldiom.UpdatePointsNotifier;

public class WapsAd implements UpdatePointsNotifier {
	private Activity activity;
	/**
	 * Last total delivered by getUpdatePoints; it stays 0 until the first callback.
	 */
	private int point;

	public WapsAd(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the cached total, which reflects this request only if the SDK calls getUpdatePoints
	 * before getPoints returns.
	 */
	public int getPoint() {
		try {
			AppConnect.getInstance(activity).getPoints(this);
		} catch (Exception e) {
		}
		return point;
	}

	public void showOffers() {
		try {
			AppConnect.getInstance(activity).showOffers(activity);
		} catch (Exception e) {
		}
	}

	public void showPopAd() {
		try {
			// Initialises the pop-up ad before showing it, so callers need no separate initPopAd
			// call.
			AppConnect.getInstance(activity).initPopAd(activity);
			AppConnect.getInstance(activity).showPopAd(activity, android.R.style.Theme_Translucent_NoTitleBar);
		} catch (Exception e) {
		}
	}

	public void initPopAd() {
		try {
			AppConnect.getInstance(activity).initPopAd(activity);
		} catch (Exception e) {
		}
	}

	public Dialog getPopAdDialog() {
		return AppConnect.getInstance(activity).getPopAdDialog();
	}

	public void initBI() {
		try {
			// Called only for the side effect of obtaining the SDK instance for this activity.
			AppConnect.getInstance(activity);
		} catch (Exception e) {
		}
	}

	public void destoryBI() {
		try {
			AppConnect.getInstance(activity).close();
		} catch (Exception e) {
		}
	}

	// 在当前界面中添加广告条并展示广告。
	public void showAds() {
		// Each call adds a new container to the content view, so repeated calls stack further
		// banners.
		LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
		// 创建LayoutParams，用于描述linearLayout的位置
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置linearLayout位置在右下角
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		activity.addContentView(linearLayout, params);
		new AdView(activity, linearLayout).DisplayAd();
	}

	public void showConfigAds(LinearLayout linearLayout) {
		new AdView(activity, linearLayout).DisplayAd();
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		point = pointTotal;
	}

	public void spendPoints(int points) {
		AppConnect.getInstance(activity).spendPoints(points, this);
	}

	public void awardPoints(int points) {
		AppConnect.getInstance(activity).awardPoints(points, this);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
	}
}
