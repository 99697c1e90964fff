/*
 * Checks the install report sent when AppConnect first connects. With a local server on port 8780,
 * it expects the reply's status and message to be parsed and the request to carry device
 * parameters and a signature. With no server, it expects no status to be recorded and the splash
 * screen to stay open.
 */
package com.pelvinix.crazyldiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvinix.crazyldiom.view.AppTestBase;
import com.pelvinix.crazyldiom.view.SplashActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** Connecting to the ad network reports the install to the ad server that HostConfig names. */
public class InstallReportTest extends AppTestBase {

	@Test
	public void connectingPostsTheInstallAndReadsTheReply() throws Exception {
		List<String> received = new CopyOnWriteArrayList<>();
		// The reply uses the key=value line form that handleInstallResponse parses into
		// installStatus and installMessage.
		answer(server(8780), "/receiver/install", "status=true\nmessage=安装已记录".getBytes("UTF-8"), received);
		AppConnect appConnect = AppConnect.getInstance(startSplash());
		waitFor(() -> "true".equals(appConnect.installStatus));
		assertEquals("安装已记录", appConnect.installMessage);
		// The signature input is an email, the user id, the app id and the channel, lowercased.
		// %032x pads the MD5 to 32 hex digits, so leading zero bytes are kept.
		String sign = ("user@example.com" + AppConnect.userId + appConnect.appId + "WAPS").toLowerCase();
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sign.getBytes())));
		String body = received.get(0);
		// A received entry is the URI, a space, then the body. That explains the space after '?':
		// the parameters arrive in the request body.
		assertTrue(body, body.startsWith("/receiver/install? udid=" + AppConnect.userId + "&device_name=") && body.endsWith("&channel=WAPS&x=" + md5));
	}

	@Test
	public void withNoServerTheReportFailsQuietly() throws Exception {
		SplashActivity splash = startSplash();
		AppConnect appConnect = AppConnect.getInstance(splash);
		// The test treats installReportPending turning false as the end of the report attempts.
		waitFor(() -> !PrefsFlags.installReportPending);
		assertNull(appConnect.installStatus);
		assertFalse(splash.isFinishing());
	}
}
