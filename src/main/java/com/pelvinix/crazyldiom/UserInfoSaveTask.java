/*
 * Collects user info through AppConnect; then, only if AppConnect.userInfo already holds data,
 * prepends the current info with a "|" separator and uploads "userId=info" to the server's
 * user_info endpoint, only printing upload errors.
 */
package com.pelvinix.crazyldiom;

import android.os.AsyncTask;

class UserInfoSaveTask extends AsyncTask<Void, Void, Boolean> {

	final AppConnect appConnect;

	UserInfoSaveTask(AppConnect appConnect) {
		this.appConnect = appConnect;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		appConnect.collectUserInfo();
		String newSaveData = appConnect.getCurrentUserInfo();
		if (!StringUtil.isEmpty(AppConnect.userInfo)) {
			if (!StringUtil.isEmpty(newSaveData)) {
				AppConnect.userInfo = newSaveData + "|" + AppConnect.userInfo;
			}
			String saveData = AppConnect.userId + "=" + AppConnect.userInfo;
			try {
				AppConnect.httpHelper.upload(
						HostConfig.getServerUrl() + "user_info",
						saveData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
