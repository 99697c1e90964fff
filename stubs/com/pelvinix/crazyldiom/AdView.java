/*
 * Stand-in for the ad network SDK's banner view: puts a placeholder banner into the given layout
 * and reports the ad view to the ad server.
 */
package com.pelvinix.crazyldiom;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView {
	private final Context context;
	private final LinearLayout layout;

	public AdView(Context context, LinearLayout layout) {
		this.context = context;
		this.layout = layout;
	}

	public void DisplayAd() {
		AppConnect appConnect = AppConnect.getInstance(context);
		layout.addView(AppConnect.adLabel(context));
		new AdReportTask(appConnect, new AdInfo(HostConfig.getServerUrl() + "ad/report")).execute();
	}
}
