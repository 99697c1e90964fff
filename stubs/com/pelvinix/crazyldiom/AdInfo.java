/*
 * Stand-in for the ad network SDK's ad description: only the URL its view is reported to.
 */
package com.pelvinix.crazyldiom;

class AdInfo {
	private final String reportUrl;

	AdInfo(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	String getReportUrl() {
		return reportUrl;
	}
}
