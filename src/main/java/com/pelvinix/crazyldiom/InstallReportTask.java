/*
 * Reports an install for a channel value off the UI thread, then on the UI thread may repeat the
 * report once and shows any install message as a toast. A non-empty response is passed to
 * AppConnect.handleInstallResponse, whose result becomes the task result.
 */
package com.pelvinix.crazyldiom;

import android.os.AsyncTask;
import android.widget.Toast;

class InstallReportTask extends AsyncTask<Void, Void, Boolean> {

	private String installParam = "";
	final AppConnect appConnect;

	public InstallReportTask(AppConnect appConnect, String installChannel) {
		this.appConnect = appConnect;
		this.installParam = installChannel;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String reportInstallUrl = HostConfig.getServerUrl() + AppConnect.installPath;
		String postData = AppConnect.deviceParams + "&" + AppConnect.installParamName + "=" + installParam;
		// request signature
		String sign = ("user@example.com" + AppConnect.userId + appConnect.appId + installParam).toLowerCase();
		// The source text and the encoded result are both lowercased, so letter case in the ids
		// does not change the value sent.
		postData += "&x=" + AppConnect.encode(sign.getBytes()).toLowerCase();
		String result = AppConnect.httpHelper.request(
				reportInstallUrl, postData);
		if (!StringUtil.isEmpty(result) && reportInstallUrl.contains("receiver/install?")) {
			return appConnect.handleInstallResponse(result);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// installReportPending is cleared right after the repeat, so a status that is still
		// neither "true" nor "false" triggers at most one extra report.
		if (!"true".equals(appConnect.installStatus) && !"false".equals(appConnect.installStatus) && PrefsFlags.installReportPending) {
			AppConnect.getInstance(appConnect.context).reportInstall(installParam, 0);
			PrefsFlags.installReportPending = false;
		}
		if (!StringUtil.isEmpty(appConnect.installMessage)) {
			if (appConnect.showInstallMessage) {
				Toast.makeText(appConnect.context, appConnect.installMessage, Toast.LENGTH_LONG).show();
			}
			// A false showInstallMessage suppresses only the next toast; it is reset here whenever
			// a message exists.
			appConnect.showInstallMessage = true;
		}
	}
}
