/*
 * Exercises the splash screen's calls to the update and notice endpoints against a local server on
 * port 8781. It covers the update dialog's download-and-install and exit buttons, and no offer for
 * a code that is not newer. It also covers notices becoming notifications once each: their ids are
 * remembered in preferences, and each notification opens NoticeActivity at its notice URL.
 */
package com.pelvinix.crazyldiom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvinix.crazyldiom.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check and the notices, against a local server at R.string.UpdateUrl and R.string.NoticeUrl. */
public class ServerTasksTest extends AppTestBase {
	/**
	 * The request logs are filled from server threads while the test reads them, hence
	 * copy-on-write lists.
	 */
	private final List<String> updateRequests = new CopyOnWriteArrayList<>();
	private final List<String> noticeRequests = new CopyOnWriteArrayList<>();

	/**
	 * Both replies are GBK-encoded JSON. The Chinese-text assertions check that the app decodes
	 * them as GBK.
	 */
	private HttpServer offer(int code, String notices) throws Exception {
		HttpServer server = server(8781);
		answer(server, "/update", ("{\"code\":" + code + ",\"detail\":\"修正了一些问题\",\"url\":\"http://localhost:8781/new.apk\"}").getBytes("GBK"), updateRequests);
		answer(server, "/notice", ("{\"notices\":[" + notices + "]}").getBytes("GBK"), noticeRequests);
		return server;
	}

	private static String notice(String id) {
		// One notice object in the JSON form that Notice's fields take, with its page under /n
		// plus the id.
		return "{\"id\":\"" + id + "\",\"gmtCreate\":\"2026-12-01\",\"subject\":\"公告" + id + "\",\"detail\":\"新增关卡\",\"url\":\"http://localhost:8781/n" + id + "\"}";
	}

	@Test
	public void aHigherCodeOffersTheUpdateWhichDownloadsTheFileAndStartsTheInstaller() throws Exception {
		// The download URL in the update reply serves the three bytes "APK".
		answer(offer(2, ""), "/new.apk", "APK".getBytes("UTF-8"), new CopyOnWriteArrayList<>());
		SplashActivity splash = startSplash();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The update check sends the package name as p and has no body, hence the trailing space.
		assertEquals("/update?p=com.pelvinix.crazyldiom ", updateRequests.get(0));
		assertEquals("修正了一些问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button starts the download, which runs off the main thread, so the test
		// waits for the install intent.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer holds exactly the downloaded bytes.
		assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void exitFinishes() throws Exception {
		offer(2, "");
		SplashActivity splash = startSplash();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button of the update dialog exits the splash screen.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aCodeNotHigherOffersNothing() throws Exception {
		offer(1, "");
		startSplash();
		// Waits for the notice request, then runs the looper so any dialog posted from the update
		// reply would appear.
		waitFor(() -> !noticeRequests.isEmpty());
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unreadNoticesAreNotifiedOnceAndOpenTheirPage() throws Exception {
		offer(1, notice("7") + "," + notice("8"));
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		startSplash();
		waitFor(() -> shadowOf(manager).size() == 2);
		// The ids of notified notices are saved in arrival order, joined by commas.
		assertEquals("7,8", Utils.getNoticeReaded(app));

		for (String id : new String[] { "7", "8" }) {
			// The notification id is the Java hashCode of the notice id string. For example,
			// "7".hashCode() is 55.
			Notification notification = shadowOf(manager).getNotification(id.hashCode());
			assertEquals("公告" + id, shadowOf(notification).getContentTitle().toString());
			// Launches the intent saved in the notification's PendingIntent, as tapping the
			// notification would.
			NoticeActivity page = start(NoticeActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).get();
			WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals("http://localhost:8781/n" + id, shadowOf(web).getLastLoadedUrl());
		}

		manager.cancelAll();
		startSplash();
		// A second start fetches notices again. Both ids are already in the read list, so no
		// notification is posted and the list stays "7,8".
		waitFor(() -> noticeRequests.size() == 2);
		idle();
		assertEquals(0, shadowOf(manager).size());
		assertEquals("7,8", Utils.getNoticeReaded(app));
	}
}
