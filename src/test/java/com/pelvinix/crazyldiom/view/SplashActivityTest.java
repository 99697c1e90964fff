/*
 * Checks the level-select splash screen: an eight-level grid in four columns where only unlocked
 * levels open the guessing screen, the one-time 31-coin first-start award, unlocking the next
 * level after a solve, and the back key's exit dialog with its stay, market and exit buttons.
 */
package com.pelvinix.crazyldiom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.utils.Conn;
import com.pelvinix.crazyldiom.utils.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestBase {

	private static int background(Button button) {
		// The resource id the button's background came from, used to tell an open level from a
		// locked one.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheLevelsOfTheDataAssetAndLockedOnesDoNothing() {
		SplashActivity splash = startSplash();
		GridView grid = levelGrid(splash);
		assertEquals(4, grid.getNumColumns());
		assertEquals(8, grid.getAdapter().getCount());
		Button first = (Button) grid.getChildAt(0);
		assertEquals("1", first.getText().toString());
		assertEquals(R.drawable.bt_level, background(first));
		// A locked level shows no number and the lock drawable. Clicking it starts no activity.
		Button locked = (Button) grid.getChildAt(1);
		assertEquals("", locked.getText().toString());
		assertEquals(R.drawable.levellock2, background(locked));
		locked.performClick();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void anOpenLevelOpensInTheGuessingScreen() {
		MainActivity main = openLevel(startSplash(), 1);
		assertEquals("第1关", text(main, R.id.tv_level));
		assertNotNull(((ImageView) main.findViewById(R.id.iv_guess)).getDrawable());
		// Level 1 offers 24 candidate characters.
		assertEquals(24, ((GridView) main.findViewById(R.id.gv_guess_select)).getAdapter().getCount());
	}

	@Test
	public void theFirstStartAwards31CoinsOnce() {
		ActivityController<SplashActivity> first = start(SplashActivity.class, null);
		assertEquals("31", text(openLevel(first.get(), 1), R.id.tv_jibi));
		// Destroying the first splash and starting another must not award coins again, so the
		// count stays at 31.
		first.pause().stop().destroy();
		assertEquals("31", text(openLevel(startSplash(), 1), R.id.tv_jibi));
	}

	@Test
	public void solvingALevelOpensTheNextInTheGrid() {
		ActivityController<SplashActivity> splash = start(SplashActivity.class, null);
		MainActivity main = openLevel(splash.get(), 1);
		tapAll(main, "画蛇添足");
		assertEquals("1", Utils.getSharedPerferences(app, Conn.HIT_LEVEL));
		main.findViewById(R.id.bt_back).performClick();
		// Pausing and resuming lets the splash refresh the grid from the saved progress. Level 3,
		// child 2, is still locked after solving only level 1.
		splash.pause().resume();
		idle();
		assertEquals(R.drawable.levellock2, background((Button) levelGrid(splash.get()).getChildAt(2)));
		main = openLevel(splash.get(), 2);
		assertEquals("第2关", text(main, R.id.tv_level));
		tapAll(main, "守株待兔");
		main.findViewById(R.id.bt_back).performClick();
		splash.pause().resume();
		idle();
		assertEquals("第3关", text(openLevel(splash.get(), 3), R.id.tv_level));
	}

	@Test
	public void theBackKeyAsksToExit() {
		SplashActivity splash = startSplash();
		// onKeyDown returns true because the splash handles the back key itself by showing the
		// exit dialog.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The negative button dismisses the dialog and keeps the app open.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(splash.isFinishing());

		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button opens the app's market page.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		Intent market = shadowOf(splash).getNextStartedActivity();
		assertEquals("market://details?id=com.pelvinix.crazyldiom", market.getDataString());

		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the splash screen.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
	}
}
