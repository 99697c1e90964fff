/*
 * Fetches notices from the URL in the NoticeUrl string resource and posts a system notification
 * for each notice whose id is not yet recorded as read. doInBackground reads the response as GBK
 * text, parses the "notices" array into Notice objects and returns those parsed before any network
 * or JSON error. onPostExecute, on the UI thread, checks ids against the comma-separated list from
 * Utils.getNoticeReaded, notifies the new ones, appends their ids and saves the list back.
 */
package com.pelvinix.crazyldiom.task;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.object.Notice;
import com.pelvinix.crazyldiom.utils.Utils;
import com.pelvinix.crazyldiom.view.NoticeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeDataASyncTask extends AsyncTask<String, Integer, List<Notice>>{
	
	/**
	 * An Activity, used for string resources, the notification service and the NoticeActivity
	 * intent.
	 */
	private Activity context;
	
	public GetNoticeDataASyncTask(Activity context){
		this.context = context;
	}
	
	@Override
	protected List<Notice> doInBackground(String... params) {
		List<Notice> noticeList = new ArrayList<Notice>();
		String result = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(context.getString(R.string.NoticeUrl));
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"GBK"));
			StringBuffer sb = new StringBuffer();
			String readLine = "";
			// Lines are rejoined with CRLF; the line breaks do not affect JSON parsing.
			while ((readLine = br.readLine()) != null) {
				sb.append(readLine);
				sb.append("\r\n");
			}
			br.close();
			result = sb.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		try {
			// A failed request leaves result null, so parsing is skipped and an empty list is
			// returned.
			if(result != null && !"".equals(result)){
				JSONObject jsonObject = new JSONObject(result);
				JSONArray noticeArray = jsonObject.getJSONArray("notices");
				for (int i=0;i<noticeArray.length();i++) {
					JSONObject jsonObject2 = (JSONObject) noticeArray.opt(i);
					Notice notice = new Notice();
					// Each field is read with getString, so a missing key throws and ends the
					// loop, keeping the notices already added.
					notice.setId(jsonObject2.getString("id"));
					notice.setGmtCreate(jsonObject2.getString("gmtCreate"));
					notice.setSubject(jsonObject2.getString("subject"));
					notice.setDetail(jsonObject2.getString("detail"));
					notice.setUrl(jsonObject2.getString("url"));
					noticeList.add(notice);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noticeList;
	}

	@Override
	protected void onPostExecute(List<Notice> noticeList) {
		if(noticeList != null){
			String noticeReaded = Utils.getNoticeReaded(context);
			// An empty stored string splits into one empty id, which matches no notice.
			String[] noticeArray = noticeReaded.split(",");
			// The map serves as a set of read ids for quick lookup.
			Map<String,String> readMap = new HashMap<String,String>();
			for (int i=0;i<noticeArray.length;i++) {
				String temp = noticeArray[i];
				readMap.put(temp, temp);
			}
			for (int i=0;i<noticeList.size();i++) {
				Notice item = noticeList.get(i);
				String hasRead = readMap.get(item.getId());
				if(hasRead == null){
					
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.app_name), System.currentTimeMillis());
					Intent intent = new Intent(context,NoticeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", item.getId());
					bundle.putString("url",item.getUrl());
					intent.putExtras(bundle);
					// The id's hashCode is both the request code and the notification id, so
					// different notices keep separate extras and a repeated id replaces the
					// earlier notification.
					PendingIntent contentIntent = PendingIntent.getActivity(context, item.getId().hashCode(), intent, 0);
					notification.setLatestEventInfo(context, item.getSubject(), item.getDetail(), contentIntent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;
					manager.notify(item.getId().hashCode(), notification);
					// Example: stored "" then new ids "7" and "9" give "7,9"; the empty case
					// avoids a leading comma.
					if(noticeReaded.equals("")){
						noticeReaded = item.getId();
					}else{
						noticeReaded = noticeReaded + "," + item.getId();
					}
				}
			}
			Utils.setNoticeReaded(context,noticeReaded);
		}
	}
}
