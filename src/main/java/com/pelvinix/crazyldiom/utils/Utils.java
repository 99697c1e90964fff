/*
 * Static helpers for the app's private preferences file, the installed versionCode, and an update
 * download. Every key, including the read-notice list, goes into the same named file. installApp
 * streams an HTTP download into the app's external files directory while advancing a progress
 * dialog, then hands the file to the system package installer.
 */
package com.pelvinix.crazyldiom.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
	private static final String PREFS_NAME = "crazyldiom";
	private static final String NOTICE_READED = "noticeReaded";

	/**
	 * 读取保存的字符串，未保存时返回""
	 */
	public static String getSharedPerferences(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSharedPerferences(Context context, String key, String value) {
		// commit() writes synchronously, so a read made right after this returns the new value.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 已读公告的id，以逗号分隔
	 */
	public static String getNoticeReaded(Context context) {
		return getSharedPerferences(context, NOTICE_READED);
	}

	public static void setNoticeReaded(Context context, String noticeReaded) {
		setSharedPerferences(context, NOTICE_READED, noticeReaded);
	}

	/**
	 * 当前版本号(versionCode)
	 */
	public static int getVersion(Context context) {
		try {
			// The versionCode of this app's own package. If the lookup fails, the catch branch
			// returns 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 下载新版本并启动安装，在非UI线程中调用
	 */
	public static void installApp(String url, ProgressDialog pd, Activity activity) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The dialog's maximum is the reported body length in bytes. It is -1 when the server
			// sends no length.
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Every download writes to the same update.apk, overwriting any earlier one. A null
			// type means the root of the external files directory.
			File file = new File(activity.getExternalFilesDir(null), "update.apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				// total is the running byte count. For example, two full 4096-byte reads and then
				// a 1000-byte read give 9192.
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A file URI with the Android package MIME type lets the system installer pick up the
			// intent.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (IOException e) {
			// An I/O failure is only printed. No install intent is sent, and the dialog is left as
			// it was.
			e.printStackTrace();
		}
	}
}
