/*
 * Checks for a newer app version and offers to download it. doInBackground requests the UpdateUrl
 * resource with the package name as the p parameter, reads the GBK response and parses code,
 * detail and url into an UpdateInfo, returning null when nothing was read. onPostExecute shows a
 * dialog only when the server code exceeds Utils.getVersion. In that dialog, Update downloads on a
 * worker thread behind a progress dialog and Exit finishes the activity.
 */
package com.pelvinix.crazyldiom.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.object.UpdateInfo;
import com.pelvinix.crazyldiom.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppASyncTask extends AsyncTask<String, Integer, UpdateInfo>{
	
	private Activity context;
	
	public UpdateAppASyncTask(Activity context){
		this.context = context;
	}

	@Override
	protected UpdateInfo doInBackground(String... params) {
		String result = null;
		UpdateInfo update = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(context.getString(R.string.UpdateUrl) + "?p=" + context.getPackageName());
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"GBK"));
			StringBuffer sb = new StringBuffer();
			String readLine = null;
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
			// If a key is missing after the object is created, a partly filled UpdateInfo is
			// returned rather than null.
			if(result != null && !"".equals(result)){
				JSONObject jsonObject = new JSONObject(result);
				update = new UpdateInfo();
				update.setCode(jsonObject.getInt("code"));
				update.setDetail(jsonObject.getString("detail"));
				update.setUrl(jsonObject.getString("url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return update;
	}

	@Override
	protected void onPostExecute(final UpdateInfo update) {
		if(update!= null){
			// Example: server code 5 against installed version 4 shows the dialog; equal codes
			// show nothing.
			if (update.getCode() > Utils.getVersion(context)) {
				showUpdataDialog(update);
			}
		}
	}
	

	protected void showUpdataDialog(final UpdateInfo update) {
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		builer.setTitle("New Version Found");
		builer.setMessage(update.getDetail());
		// Update sits in the negative slot and Exit in the positive one, so their placement
		// follows the platform's order for those roles.
		builer.setNegativeButton("Update",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final ProgressDialog pd;
						pd = new ProgressDialog(context);
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMessage("Download...");
						pd.show();
						// Utils.installApp runs off the UI thread and is handed pd; pd.dismiss()
						// follows once it returns.
						new Thread() {
							@Override
							public void run() {
								Utils.installApp(update.getUrl(),pd,context);
								pd.dismiss();
							}
						}.start();
					}
				});
		builer.setPositiveButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						context.finish();
					}
				});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
}
