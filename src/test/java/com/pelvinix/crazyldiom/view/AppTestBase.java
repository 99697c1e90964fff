/*
 * Shared Robolectric base for the app's UI tests. It starts activities through controllers it
 * records, opens local HTTP servers on fixed ports, and runs the main looper so that posted work
 * and dialogs settle. Before each test it registers the level sound. After each test it destroys
 * every activity still alive and stops every server. Its helpers open levels, tap candidate cells
 * and dialog buttons, find views, and poll until background work finishes.
 */
package com.pelvinix.crazyldiom.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.object.GuessText;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app's activities as the app joins them, and closes them after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Holds every controller created by start(), so closeActivities can take down any activity a
	 * test left running.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();
	/**
	 * Holds every server created by server(), so all of them are stopped after the test.
	 */
	private final List<HttpServer> servers = new ArrayList<>();

	/**
	 * Robolectric's media player only accepts a data source it has media info for. This registers
	 * the level sound so playing it works.
	 */
	@Before
	public void registerLevelSound() {
		// the host's media info for the sound a level tap plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.level),
				new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> controller : controllers) {
			// Skips activities the test already destroyed itself, such as the first splash in
			// theFirstStartAwards31CoinsOnce.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		for (HttpServer server : servers) {
			// stop(0) closes at once without waiting for open exchanges, freeing the fixed port
			// for the next test.
			server.stop(0);
		}
	}

	/** A local server on this machine's port, standing in for the app's servers. */
	protected HttpServer server(int port) throws IOException {
		// A backlog of 0 asks HttpServer for the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.start();
		servers.add(server);
		return server;
	}

	/** Answers path with reply; each request's URI and body are added to received. */
	protected static void answer(HttpServer server, String path, byte[] reply, List<String> received) {
		server.createContext(path, exchange -> {
			// The request body is read in full before replying. The stored form is the URI, a
			// space, then the body; for a GET with no body it ends in the space, as in
			// "/update?p=com.pelvinix.crazyldiom ".
			received.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Declaring the exact reply length lets the client read a complete, fixed-size body.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and clickable.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller;
	}

	protected SplashActivity startSplash() {
		return start(SplashActivity.class, null).get();
	}

	protected static GridView levelGrid(SplashActivity splash) {
		return splash.findViewById(R.id.gv_guess_level);
	}

	/** Taps level id's button in the grid and starts the guessing screen with the Intent it sends. */
	protected MainActivity openLevel(SplashActivity splash, int id) {
		// Grid children are in level order, so level id sits at child id - 1. For example, level 3
		// is child 2.
		levelGrid(splash).getChildAt(id - 1).performClick();
		// getNextStartedActivity removes the intent it returns, so later checks see only newer
		// starts.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertNotNull("level " + id + " is locked", intent);
		return start(MainActivity.class, intent).get();
	}

	/** Taps the first candidate cell showing text. */
	protected static void tap(MainActivity main, String text) {
		GridView grid = main.findViewById(R.id.gv_guess_select);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GuessText) grid.getAdapter().getItem(i)).getText().equals(text)) {
				// Only the first matching cell is tapped, so a duplicated character keeps its
				// other copies in the grid.
				grid.performItemClick(null, i, i);
				// Running the looper lets the activity's posted updates finish before the next tap
				// or assertion.
				idle();
				return;
			}
		}
		fail("no candidate " + text);
	}

	protected static void tapAll(MainActivity main, String answer) {
		// Taps the characters in order. The test fails at the first one the grid no longer shows.
		for (char c : answer.toCharArray()) {
			tap(main, String.valueOf(c));
		}
	}

	/** Taps the button of the latest AlertDialog. */
	protected static void clickDialog(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE. The looper then runs
		// what the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Button findButton(View view, String text) {
		// Depth-first search that returns the first Button with exactly this text, or null when
		// none is found under view.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the background work the app started makes condition true. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 10 ms each, about five seconds. Each pass runs the main looper
		// so results posted from background threads are delivered.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Checks once more after the loop, so a condition that turns true on the last pass still
		// passes.
		if (!condition.getAsBoolean()) {
			fail("timed out");
		}
	}
}
