/*
 * Drives the guessing screen: filling the four answer slots from the candidate grid, right and
 * wrong answers, hints paid in coins, the sound toggle, sharing, the pay and offer-wall dialogs,
 * portrait and landscape success dialogs, and a traditional-Chinese locale. Coins are read from
 * the tv_jibi text and progress from the HIT_LEVEL preference. Each test enters through the splash
 * screen, so the 31-coin first-start award is already in place.
 */
package com.pelvinix.crazyldiom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.pelvinix.crazyldiom.AppConnect;
import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.object.GuessText;
import com.pelvinix.crazyldiom.utils.Conn;
import com.pelvinix.crazyldiom.utils.Utils;
import com.wanpu.pay.PayConnect;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	/**
	 * The four answer slots, left to right. Characters fill the first empty one.
	 */
	private static final int[] SLOTS = { R.id.tv_guess1, R.id.tv_guess2, R.id.tv_guess3, R.id.tv_guess4 };

	private static int background(MainActivity main, int id) {
		// The resource id the slot's background was created from. This is how the tests tell a red
		// slot from a plain one.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int count(MainActivity main, String text) {
		// Counts the candidate cells showing text. A character placed in a slot leaves the grid
		// (count 0) and comes back when its slot is cleared (count 1).
		GridView grid = main.findViewById(R.id.gv_guess_select);
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			n += ((GuessText) grid.getAdapter().getItem(i)).getText().equals(text) ? 1 : 0;
		}
		return n;
	}

	private static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/** The portrait success dialog, with the ad view between its title and its button. */
	private static View successDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	@Test
	public void theRightFourAwardCoinsSaveTheLevelAndNextLoadsTheNextLevel() {
		MainActivity main = openLevel(startSplash(), 1);
		tap(main, "画");
		assertEquals("画", text(main, R.id.tv_guess1));
		assertEquals(Conn.SPACE, text(main, R.id.tv_guess2));
		// The tapped 画 left the grid, and slot 2 is still empty.
		assertEquals(0, count(main, "画"));
		tapAll(main, "蛇添足");
		// Coins go from 31 to 33, so solving a level awards 2.
		assertEquals("33", text(main, R.id.tv_jibi));
		// HIT_LEVEL holds the highest solved level as text.
		assertEquals("1", Utils.getSharedPerferences(app, Conn.HIT_LEVEL));
		findButton(successDialog(), "下一关").performClick();
		assertEquals("第2关", text(main, R.id.tv_level));
		assertEquals(Conn.SPACE, text(main, R.id.tv_guess1));
		// One 兔 in the grid shows that level 2's candidates (its answer is 守株待兔) are loaded and
		// the slots are cleared.
		assertEquals(1, count(main, "兔"));
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeThePlainDialogsNextLoadsTheNextLevel() {
		MainActivity main = openLevel(startSplash(), 1);
		tapAll(main, "画蛇添足");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("第2关", text(main, R.id.tv_level));
	}

	@Test
	public void theLastLevelsButtonFinishes() {
		// Marking level 7 solved unlocks level 8, the last of the eight levels.
		Utils.setSharedPerferences(app, Conn.HIT_LEVEL, "7");
		MainActivity main = openLevel(startSplash(), 8);
		tapAll(main, "掩耳盗铃");
		assertEquals("8", Utils.getSharedPerferences(app, Conn.HIT_LEVEL));
		// The last level's dialog button reads 恭喜通关 instead of 下一关, and it finishes the screen.
		findButton(successDialog(), "恭喜通关").performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aWrongFourTurnsTheSlotsRedAndTheNextTapStartsOver() {
		MainActivity main = openLevel(startSplash(), 1);
		// Right characters in the wrong order: all four slots turn red and no dialog opens.
		tapAll(main, "蛇画添足");
		for (int slot : SLOTS) {
			assertEquals(R.drawable.inputbg_red, background(main, slot));
		}
		assertNull(ShadowDialog.getLatestDialog());
		// The next tap after a wrong four clears every slot first. So 黄 lands in slot 1, slot 4 is
		// empty again, and 画 returns to the grid.
		tap(main, "黄");
		assertEquals("黄", text(main, R.id.tv_guess1));
		assertEquals(Conn.SPACE, text(main, R.id.tv_guess4));
		assertEquals(R.drawable.inputbg, background(main, R.id.tv_guess1));
		assertEquals(1, count(main, "画"));
	}

	@Test
	public void tappingAFilledSlotPutsItsCharacterBack() {
		MainActivity main = openLevel(startSplash(), 1);
		tapAll(main, "画蛇");
		// Clearing slot 1 leaves 蛇 in slot 2; later characters do not shift left.
		click(main, R.id.tv_guess1);
		assertEquals(Conn.SPACE, text(main, R.id.tv_guess1));
		assertEquals("蛇", text(main, R.id.tv_guess2));
		assertEquals(1, count(main, "画"));
	}

	@Test
	public void theVoiceButtonTurnsSoundOffAndOn() {
		MainActivity main = openLevel(startSplash(), 1);
		assertEquals(R.drawable.sound, background(main, R.id.iv_voice));
		click(main, R.id.iv_voice);
		// The sound setting is stored under isSound as "N" or "Y".
		assertEquals("N", Utils.getSharedPerferences(app, "isSound"));
		assertEquals(R.drawable.nosound, background(main, R.id.iv_voice));
		click(main, R.id.iv_voice);
		assertEquals("Y", Utils.getSharedPerferences(app, "isSound"));
		assertEquals(R.drawable.sound, background(main, R.id.iv_voice));
	}

	@Test
	public void shareSendsTheMarketLinkAndTheLevel() {
		MainActivity main = openLevel(startSplash(), 1);
		click(main, R.id.ib_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("疯狂猜成语", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The share text must carry both the market link and the current level label.
		assertTrue(text, text.contains("market://details?id=com.pelvinix.crazyldiom") && text.contains("第1关"));
	}

	@Test
	public void backFinishesTheGuessingScreen() {
		MainActivity main = openLevel(startSplash(), 1);
		click(main, R.id.bt_back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aHintSpends20CoinsAndFillsTheFirstEmptySlotAndBelow20OffersPayAndTheOfferWall() {
		MainActivity main = openLevel(startSplash(), 1);
		tapAll(main, "画蛇添");
		click(main, R.id.ib_guess_tip);
		assertEquals("足", text(main, R.id.tv_guess4));
		assertEquals(0, count(main, "足"));
		assertEquals("13", text(main, R.id.tv_jibi));
		assertEquals("1", Utils.getSharedPerferences(app, Conn.HIT_LEVEL));
		findButton(successDialog(), "下一关").performClick();

		// With 13 coins, below the 20 a hint costs, the hint places nothing. It offers a dialog
		// whose positive button opens the offer wall.
		click(main, R.id.ib_guess_tip);
		assertEquals(Conn.SPACE, text(main, R.id.tv_guess1));
		assertEquals("金币不足，每次提示需要20金币", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("积分墙由广告平台提供，此版本不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aHintAfterAWrongFourStartsOverWithTheAnswersFirstCharacter() {
		MainActivity main = openLevel(startSplash(), 1);
		tapAll(main, "蛇画添足");
		click(main, R.id.ib_guess_tip);
		assertEquals("11", text(main, R.id.tv_jibi));
		assertEquals("画", text(main, R.id.tv_guess1));
		assertEquals(Conn.SPACE, text(main, R.id.tv_guess2));
		assertEquals(R.drawable.inputbg, background(main, R.id.tv_guess4));
		assertEquals(1, count(main, "蛇"));
	}

	@Test
	public void aHintThatFillsAnEarlierEmptySlotChecksTheAnswer() {
		MainActivity main = openLevel(startSplash(), 1);
		tapAll(main, "黄蛇添足");
		click(main, R.id.tv_guess1);
		click(main, R.id.ib_guess_tip);
		assertEquals("画", text(main, R.id.tv_guess1));
		assertEquals("1", Utils.getSharedPerferences(app, Conn.HIT_LEVEL));
		findButton(successDialog(), "下一关").performClick();
		// After moving on, slot 4's red background from the wrong four is reset.
		assertEquals(R.drawable.inputbg, background(main, R.id.tv_guess4));
	}

	@Test
	public void withNoLevelGivenAfterTheLastLevelIsSolvedItStartsAtTheFirst() {
		Utils.setSharedPerferences(app, Conn.HIT_LEVEL, "8");
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class)).get();
		assertEquals("第1关", text(main, R.id.tv_level));
	}

	@Test
	public void getCoinsOpensTheOfferWall() {
		MainActivity main = openLevel(startSplash(), 1);
		click(main, R.id.ib_get_coin);
		assertEquals("积分墙由广告平台提供，此版本不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void payEndsUnpaidUnlessTheTestSetsAPaidAnswer() {
		MainActivity main = openLevel(startSplash(), 1);
		click(main, R.id.ib_guess_tip);
		assertEquals("11", text(main, R.id.tv_jibi));
		click(main, R.id.ib_guess_tip);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("未付款：支付服务不可用", ShadowToast.getTextOfLatestToast());
		click(main, R.id.ib_guess_tip);
		assertEquals("11", text(main, R.id.tv_jibi));

		PayConnect.answerPaidForTest(true);
		try {
			clickDialog(DialogInterface.BUTTON_NEGATIVE);
		} finally {
			PayConnect.answerPaidForTest(false);
		}
		assertEquals("111", text(main, R.id.tv_jibi));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void theTaiwanLocaleShowsTraditionalCharacters() {
		MainActivity main = openLevel(startSplash(), 1);
		assertEquals(0, count(main, "画"));
		tapAll(main, "畫蛇添足");
		assertEquals("1", Utils.getSharedPerferences(app, Conn.HIT_LEVEL));
	}
}
