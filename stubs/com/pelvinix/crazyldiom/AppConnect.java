/*
 * Stand-in for the ad network SDK's AppConnect. The ad service is not rebuilt: this keeps the
 * user's coins in the app's SharedPreferences, reports the install and the user info to the ad
 * server that HostConfig names, and shows plain placeholders for the offer wall and the pop ad.
 *
 * The install report's reply is plain text, one "key=value" a line: "status=true" or
 * "status=false", and "message=<text to show>".
 */
package com.pelvinix.crazyldiom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppConnect {
	static final String installPath = "receiver/install?";
	static final String installParamName = "channel";
	private static final String CHANNEL = "WAPS";
	private static final String CURRENCY = "金币";
	private static final String PREFS_NAME = "AppConnect";
	private static final String POINTS = "points";

	static String userId;
	static String deviceParams;
	static String userInfo;
	static HttpHelper httpHelper = new HttpHelper();
	private static AppConnect instance;

	final Context context;
	final String appId;
	String installStatus;
	String installMessage;
	boolean showInstallMessage;
	private String currentUserInfo;
	private Dialog popAdDialog;

	/**
	 * Connecting reports the install and saves the user info.
	 */
	private AppConnect(Context context) {
		this.context = context.getApplicationContext();
		appId = context.getPackageName();
		userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceParams = "udid=" + Uri.encode(userId) + "&device_name=" + Uri.encode(Build.MODEL) + "&os_version=" + Uri.encode(Build.VERSION.RELEASE);
		reportInstall(CHANNEL, 1);
		new UserInfoSaveTask(this).execute();
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect(context);
		}
		return instance;
	}

	public void close() {
		instance = null;
	}

	/**
	 * Runs an install report; while retries is above 0, a report that gets no status is sent once
	 * more.
	 */
	void reportInstall(String channel, int retries) {
		PrefsFlags.installReportPending = retries > 0;
		new InstallReportTask(this, channel).execute();
	}

	boolean handleInstallResponse(String reply) {
		for (String line : reply.split("\r?\n")) {
			if (line.startsWith("status=")) {
				installStatus = line.substring("status=".length());
			} else if (line.startsWith("message=")) {
				installMessage = line.substring("message=".length());
			}
		}
		return "true".equals(installStatus);
	}

	/**
	 * Gathers this device's info; the first gathering becomes the saved user info.
	 */
	void collectUserInfo() {
		currentUserInfo = Build.MODEL + "," + Build.VERSION.RELEASE + "," + userId;
		if (StringUtil.isEmpty(userInfo)) {
			userInfo = currentUserInfo;
		}
	}

	/**
	 * The info gathered last, or "" when the saved user info already starts with it.
	 */
	String getCurrentUserInfo() {
		return userInfo.startsWith(currentUserInfo) ? "" : currentUserInfo;
	}

	static String encode(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, prefs().getInt(POINTS, 0));
	}

	public void awardPoints(int points, UpdatePointsNotifier notifier) {
		prefs().edit().putInt(POINTS, prefs().getInt(POINTS, 0) + points).commit();
		getPoints(notifier);
	}

	public void spendPoints(int points, UpdatePointsNotifier notifier) {
		int total = prefs().getInt(POINTS, 0);
		if (points > total) {
			notifier.getUpdatePointsFailed(CURRENCY + "不足：" + total);
			return;
		}
		prefs().edit().putInt(POINTS, total - points).commit();
		getPoints(notifier);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The offer wall belongs to the ad network; this shows a placeholder that says so.
	 */
	public void showOffers(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("积分墙由广告平台提供，此版本不可用").setPositiveButton(android.R.string.ok, null).show();
	}

	/** The word 广告 on one solid colour; the banner shows it as it is. */
	static TextView adLabel(Context context) {
		TextView label = new TextView(context);
		label.setText("广告");
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(Color.DKGRAY);
		label.setGravity(Gravity.CENTER);
		return label;
	}

	/** A placeholder of a pop ad's size, 280×160 dp, that fits a 320 dp wide screen. */
	public LinearLayout getPopAdView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().density;
		layout.addView(adLabel(context), new LinearLayout.LayoutParams((int) (280 * density), (int) (160 * density)));
		return layout;
	}

	public void initPopAd(Context context) {
		popAdDialog = new Dialog(context);
		popAdDialog.setContentView(getPopAdView(context));
	}

	public void showPopAd(Activity activity, int theme) {
		popAdDialog = new Dialog(activity, theme);
		popAdDialog.setContentView(getPopAdView(activity));
		popAdDialog.show();
	}

	public Dialog getPopAdDialog() {
		return popAdDialog;
	}
}
