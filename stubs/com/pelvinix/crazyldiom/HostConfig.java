/*
 * Stand-in for the ad network SDK's server settings. The ad server is this machine unless the
 * system property crazyldiom.ad.server names another base URL.
 */
package com.pelvinix.crazyldiom;

class HostConfig {

	static String getServerUrl() {
		return System.getProperty("crazyldiom.ad.server", "http://localhost:8780/");
	}
}
