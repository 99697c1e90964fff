/*
 * Posts an ad's report URL in the background, with parameters built once in the constructor from
 * the app id, shared user id and device parameters; the response is ignored.
 */
package com.pelvinix.crazyldiom;

import android.os.AsyncTask;

class AdReportTask extends AsyncTask<Void, Void, Boolean> {

	String postParams;
	AdInfo adInfo;
	final AppConnect appConnect;

	AdReportTask(AppConnect appConnect,AdInfo adInfo) {
		this.appConnect = appConnect;
		postParams = "&publisher_app_id=" + appConnect.appId + "&publisher_user_id=" + AppConnect.userId + "&" + AppConnect.deviceParams;
		this.adInfo = adInfo;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		AppConnect.httpHelper
				.request(adInfo.getReportUrl(), postParams);
		return null;
	}
}
