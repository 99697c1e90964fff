/*
 * Runs the guessing screen for one level at a time. onCreate picks the current LdiomInfo, either
 * from the Intent or from the HIT_LEVEL preference, loads its picture from assets and binds its
 * GuessText list to an 8-column grid. Characters move between that grid and four slot TextViews,
 * with Conn.SPACE marking an empty place on either side. Once all four slots are filled,
 * checkLdiomResult compares them with the answer and then either records progress and offers the
 * next level, or marks the slots red. Point totals arrive through getUpdatePoints, which caches
 * them in point for the hint button and posts them to a Handler that updates tv_jibi.
 */
package com.pelvinix.crazyldiom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvinix.crazyldiom.AdView;
import com.pelvinix.crazyldiom.AppConnect;
import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.SDKUtils;
import com.pelvinix.crazyldiom.UpdatePointsNotifier;
import com.pelvinix.crazyldiom.object.GuessText;
import com.pelvinix.crazyldiom.object.LdiomGuessAdapter;
import com.pelvinix.crazyldiom.object.LdiomInfo;
import com.pelvinix.crazyldiom.utils.Conn;
import com.pelvinix.crazyldiom.utils.DataUtils;
import com.pelvinix.crazyldiom.utils.FanJanUtils;
import com.pelvinix.crazyldiom.utils.Utils;
import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * Listens for SoundPool load completion so playSound can skip sounds until a sample is ready, and
 * receives point totals from AppConnect through UpdatePointsNotifier.
 */
public class MainActivity extends Activity implements SoundPool.OnLoadCompleteListener, UpdatePointsNotifier {

	private TextView tv_jibi;
	private TextView tv_level;
	private GridView gv_guess_select;
	private LdiomGuessAdapter ldiomGuessAdapter;
	private ImageButton ib_guess_tip;
	private ImageButton ib_get_coin;
	private ImageButton ib_share;
	private Button bt_back;
	private ImageView iv_voice;
	private ImageView iv_guess;
	/**
	 * Loaded once in onCreate and reused by the Handler on tv_jibi; checkLdiomResult loads its own
	 * copy for the slots.
	 */
	private Animation shackAnim;
	
	/**
	 * The four answer slots, in answer order; Conn.SPACE marks an empty slot, and checkLdiomResult
	 * joins their texts from 1 to 4.
	 */
	private TextView tv_guess1;
	private TextView tv_guess2;
	private TextView tv_guess3;
	private TextView tv_guess4;

	/**
	 * Levels are reached by their position in this list, so "next level" always means index + 1;
	 * ldiomList.get(0) below needs at least one entry.
	 */
	private List<LdiomInfo> ldiomList;

	/**
	 * Current level; its GuessText list is edited in place as characters move, and it is the same
	 * object held in ldiomList, so convertToTW's changes stay in that list too.
	 */
	private LdiomInfo li;

	private SoundPool sndPool;
	/**
	 * Set by onLoadComplete for whichever sample finishes first, without looking at sampleId or
	 * status.
	 */
	private boolean soundLoaded;

	/**
	 * Sample IDs returned by sndPool.load and passed to playSound.
	 */
	private int cancelVoice;
	private int enterVoice;
	private int coinVoice;
	private int successVoice;
	private int errorVoice;
	/**
	 * Stream of the most recent play call, which onDestroy passes to stop.
	 */
	private int streamID;

	/**
	 * getUpdatePoints passes the total as msg.what; this callback shows it and shakes tv_jibi on
	 * the thread of this Handler's Looper, the one that built the activity. Returning false lets
	 * Handler.handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			tv_jibi.setText(msg.what + "");
			tv_jibi.startAnimation(shackAnim);
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		// Replaces the field's default; when the value is "tw", every level that becomes li is
		// passed through convertToTW.
		zh = getString(R.string.zh);
		
		// 初始化声音
		sndPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
		// The listener is registered before the load calls so no completion event is missed.
		sndPool.setOnLoadCompleteListener(this);

		cancelVoice = sndPool.load(this, R.raw.cancel, 1);
		enterVoice = sndPool.load(this, R.raw.enter, 1);
		coinVoice = sndPool.load(this, R.raw.coin, 1);
		successVoice = sndPool.load(this, R.raw.sucees, 1);
		errorVoice = sndPool.load(this, R.raw.error, 1);

		// Loads every level before li is chosen, because both the resume search and the fallback
		// read this list.
		ldiomList = DataUtils.getLdiomList(getApplicationContext());

		shackAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

		// A level chosen on another screen arrives under the "ldiomInfo" extra.
		li = (LdiomInfo) getIntent().getSerializableExtra("ldiomInfo");
		
		// Only the Intent's level is converted here; the branch below converts the levels it picks
		// itself.
		if(li != null && zh.equals("tw")) {
			convertToTW(li);
		}

		// With no level in the Intent, resume at the level after the last one solved (HIT_LEVEL).
		// When there is none (nothing solved yet, or the last level solved), start at the first
		// entry.
		if (li == null) {
			String hit_level = Utils.getSharedPerferences(getApplicationContext(), Conn.HIT_LEVEL);

			// Worked case: if HIT_LEVEL matches the id at index 4, li becomes the entry at index
			// 5.
			if (!hit_level.equals("")) {
				for (int i = 0; i < ldiomList.size(); i++) {
					if (ldiomList.get(i).getId().equals(hit_level)) {
						if (i + 1 < ldiomList.size()) {
							li = ldiomList.get(i + 1);
							if(zh.equals("tw")) {
								convertToTW(li);
							}
							break;
						}
					}
				}
			}
			if (li == null) {
				// Fallback for a first run or a finished game; it throws if the list is empty.
				li = ldiomList.get(0);
				if(zh.equals("tw")) {
					convertToTW(li);
				}
			}
		}

		gv_guess_select = (GridView) findViewById(R.id.gv_guess_select);
		ib_guess_tip = (ImageButton) findViewById(R.id.ib_guess_tip);
		ib_share = (ImageButton) findViewById(R.id.ib_share);
		ib_get_coin = (ImageButton) findViewById(R.id.ib_get_coin);
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_jibi = (TextView) findViewById(R.id.tv_jibi);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_guess = (ImageView) findViewById(R.id.iv_guess);
		
		tv_guess1 = (TextView) findViewById(R.id.tv_guess1);
		tv_guess2 = (TextView) findViewById(R.id.tv_guess2);
		tv_guess3 = (TextView) findViewById(R.id.tv_guess3);
		tv_guess4 = (TextView) findViewById(R.id.tv_guess4);

		// title_level_tip gets the level id as its {0} argument.
		tv_level.setText(MessageFormat.format(getString(R.string.title_level_tip),li.getId()));
		setGuessImage();
		// 音量控制
		
		
		String isSound = Utils.getSharedPerferences(getApplicationContext(), "isSound");
		// An unset preference counts as sound on, the same rule playSound applies.
		if(isSound.equals("") || isSound.equals("Y")) {
			iv_voice.setBackgroundResource(R.drawable.sound);
		} else {
			iv_voice.setBackgroundResource(R.drawable.nosound);
		}
		// The toggle writes "N" or "Y"; playSound reads the preference on every call, so the
		// change takes effect at once.
		iv_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String isSound = Utils.getSharedPerferences(getApplicationContext(), "isSound");
				if(isSound.equals("") || isSound.equals("Y")) {
					iv_voice.setBackgroundResource(R.drawable.nosound);
					Utils.setSharedPerferences(getApplicationContext(), "isSound", "N");
				} else {
					iv_voice.setBackgroundResource(R.drawable.sound);
					Utils.setSharedPerferences(getApplicationContext(), "isSound", "Y");
				}
			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ib_get_coin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConnect.getInstance(MainActivity.this).showOffers(MainActivity.this);
			}
		});

		// 分享应用
		ib_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_share_subject));
				// title_share_content gets the store link as {0} and the current level id as {1}.
				intent.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(getString(R.string.title_share_content), "market://details?id=" + getPackageName(), li.getId()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});

		ib_guess_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check below reads point as last set by getUpdatePoints; the refresh started
				// here changes it only when that callback runs.
				AppConnect.getInstance(MainActivity.this).getPoints(MainActivity.this);
				// The threshold matches the 20 points that spendPoints takes in the else branch.
				if (point < 20) {

					// 弹出提示
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(getString(R.string.title_notice));
					builder.setMessage(getString(R.string.title_cost));
					builder.setNegativeButton(getString(R.string.title_pay), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The order fields are activity fields filled just before pay; orderId
							// is the current time in milliseconds.
							orderId = System.currentTimeMillis() + "";
							userId = PayConnect.getInstance(MainActivity.this).getDeviceId(MainActivity.this);
							price = 0.9f;
							goodsName = getString(R.string.title_pay_name);
							goodsDesc = getString(R.string.title_pay_name);
							// 调用sdk支付方法
							PayConnect
								.getInstance(MainActivity.this).pay(MainActivity.this, orderId, userId, price, goodsName, goodsDesc, notifyUrl, new MyPayResultListener());
						}
					});
					// 启动积分墙
					builder.setPositiveButton(getString(R.string.title_setup), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							AppConnect.getInstance(MainActivity.this).showOffers(MainActivity.this);
						}
					});
					builder.show();
				} else {
					// 扣除积分
					AppConnect.getInstance(MainActivity.this).spendPoints(20, MainActivity.this);
					// Spends the points, then asks for the new total so tv_jibi shows the
					// deduction.
					AppConnect.getInstance(MainActivity.this).getPoints(MainActivity.this);

					playSound(coinVoice);

					// If all four slots are full after a wrong guess, every character goes back to
					// the grid first, as on a grid tap. As a grid tap does, a hint resets the red
					// backgrounds and fills the first empty slot with the matching character of the
					// answer. It then removes one copy of that character from the grid, so the
					// character is not offered twice. The answer is checked once all four slots
					// are filled.
					if (!tv_guess1.getText().toString().equals(Conn.SPACE) && !tv_guess2.getText().toString().equals(Conn.SPACE) && !tv_guess3.getText().toString().equals(Conn.SPACE)
							&& !tv_guess4.getText().toString().equals(Conn.SPACE)) {
						backToGuessList(tv_guess1);
						backToGuessList(tv_guess2);
						backToGuessList(tv_guess3);
						backToGuessList(tv_guess4);
					}
					// Slot k always receives answer character k. For example, with slots 1 and 2
					// filled and slot 3 empty, slot 3 gets answer.charAt(2), and whatever the
					// player put in slots 1 and 2 stays there.
					setGuessBg();
					if (tv_guess1.getText().toString().equals(Conn.SPACE)) {
						tv_guess1.setText(li.getAnswer().charAt(0) + "");
						// If no grid cell still holds this character, for example because it
						// already sits in a slot, cleanTipText leaves the grid unchanged.
						cleanTipText(li.getAnswer().charAt(0) + "");
					} else if (tv_guess2.getText().toString().equals(Conn.SPACE)) {
						tv_guess2.setText(li.getAnswer().charAt(1) + "");
						cleanTipText(li.getAnswer().charAt(1) + "");
					} else if (tv_guess3.getText().toString().equals(Conn.SPACE)) {
						tv_guess3.setText(li.getAnswer().charAt(2) + "");
						cleanTipText(li.getAnswer().charAt(2) + "");
					} else if (tv_guess4.getText().toString().equals(Conn.SPACE)) {
						tv_guess4.setText(li.getAnswer().charAt(3) + "");
						cleanTipText(li.getAnswer().charAt(3) + "");
					}
					//作判断看是否成功
					if (!tv_guess1.getText().toString().equals(Conn.SPACE) && !tv_guess2.getText().toString().equals(Conn.SPACE) && !tv_guess3.getText().toString().equals(Conn.SPACE)
							&& !tv_guess4.getText().toString().equals(Conn.SPACE)) {
						checkLdiomResult();
					}
					
					// cleanTipText and backToGuessList edited the adapter's list directly, so the
					// grid is redrawn here.
					ldiomGuessAdapter.notifyDataSetChanged();
				}

			}
		});

		// The adapter wraps li's own GuessText list, so the edits made by the click handlers show
		// up after notifyDataSetChanged.
		ldiomGuessAdapter = new LdiomGuessAdapter(getApplicationContext(), li.getGsList());
		gv_guess_select.setNumColumns(8);

		// AnimationSet(false) lets each child keep its own interpolator. Each child lasts 100 ms:
		// fade 0 to 1, move from (1,10) to (13,50) px, rotate 30° to 10°, and scale x 5 to 0 and y
		// 2 to 0.
		AnimationSet animSet = new AnimationSet(false);
		Animation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(100);
		animSet.addAnimation(alpha);
		Animation translate = new TranslateAnimation(1f, 13f, 10f, 50f);
		translate.setDuration(100);
		animSet.addAnimation(translate);
		Animation rotate = new RotateAnimation(30f, 10f);
		rotate.setDuration(100);
		animSet.addAnimation(rotate);
		Animation scale = new ScaleAnimation(5f, 0f, 2f, 0f);
		scale.setDuration(100);
		animSet.addAnimation(scale);
		// A delay of 1 means one full animation length, so grid cell n starts n × 100 ms after
		// cell 0.
		LayoutAnimationController controller = new LayoutAnimationController(animSet, 1);
		// 给GridView设置动画
		gv_guess_select.setLayoutAnimation(controller);
		gv_guess_select.setAdapter(ldiomGuessAdapter);

		gv_guess_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes li's list directly because the adapter was built on that same
				// list.
				GuessText gt = li.getGsList().get(position);
				// Cells holding "" are ignored. A blanked cell holds Conn.SPACE and passes this
				// test, so it still plays the sound and can empty full slots; only the fill step
				// below skips it.
				if (!gt.getText().equals("")) {
					playSound(enterVoice);
					
					// Full slots are returned to the grid and the red backgrounds are reset, so
					// this tap starts a new attempt in slot 1.
					if (!tv_guess1.getText().toString().equals(Conn.SPACE) && !tv_guess2.getText().toString().equals(Conn.SPACE) && !tv_guess3.getText().toString().equals(Conn.SPACE)
							&& !tv_guess4.getText().toString().equals(Conn.SPACE)) {
						backToGuessList(tv_guess1);
						backToGuessList(tv_guess2);
						backToGuessList(tv_guess3);
						backToGuessList(tv_guess4);
						
						setGuessBg();
					}

					// The first empty slot takes the text, and the cell is then blanked so the
					// character exists in only one place.
					if (tv_guess1.getText().toString().equals(Conn.SPACE) && !gt.getText().equals(Conn.SPACE)) {
						tv_guess1.setText(gt.getText());
						setGuessBg();
						gt.setText(Conn.SPACE);
					} else if (tv_guess2.getText().toString().equals(Conn.SPACE) && !gt.getText().equals(Conn.SPACE)) {
						tv_guess2.setText(gt.getText());
						gt.setText(Conn.SPACE);
						setGuessBg();
					} else if (tv_guess3.getText().toString().equals(Conn.SPACE) && !gt.getText().equals(Conn.SPACE)) {
						tv_guess3.setText(gt.getText());
						gt.setText(Conn.SPACE);
						setGuessBg();
					} else if (tv_guess4.getText().toString().equals(Conn.SPACE) && !gt.getText().equals(Conn.SPACE)) {
						tv_guess4.setText(gt.getText());
						gt.setText(Conn.SPACE);
						setGuessBg();
					}

				
					// Checking only once the fourth slot is filled means a partial guess is never
					// marked wrong.
					if (!tv_guess1.getText().toString().equals(Conn.SPACE) && !tv_guess2.getText().toString().equals(Conn.SPACE) && !tv_guess3.getText().toString().equals(Conn.SPACE)
							&& !tv_guess4.getText().toString().equals(Conn.SPACE)) {
						checkLdiomResult();
					}
					
					ldiomGuessAdapter.notifyDataSetChanged();
				}
			}
		});

		// The slot handlers return the slot's text to the grid. On an already empty slot this
		// writes Conn.SPACE into a blank cell, so nothing changes except that the sound plays.
		tv_guess1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToGuessList((TextView) v);
				playSound(cancelVoice);
			}
		});

		tv_guess2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToGuessList((TextView) v);
				playSound(cancelVoice);
			}
		});

		tv_guess3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToGuessList((TextView) v);
				playSound(cancelVoice);
			}
		});

		tv_guess4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToGuessList((TextView) v);
				playSound(cancelVoice);
			}
		});

	}

	/**
	 * Reads assets/images/<imgName> into iv_guess. On an IOException the old picture stays. If the
	 * data cannot be decoded, decodeStream returns null and the view is cleared.
	 */
	private void setGuessImage() {
		try {
			// 实例化input stream
			InputStream in = getAssets().open("images" + File.separator + li.getImgName());
			// 将input stream转换为Bitmap对象
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			iv_guess.setImageBitmap(bmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order details passed to PayConnect.pay by the hint dialog's pay button.
	 */
	String orderId = "";
	String userId = "";
	String goodsName = "测试商品";
	float price = 0f;
	String time = "";
	String goodsDesc = "";
	String notifyUrl = "";
	String zh = "tw";
	
	/**
	 * Latest total from getUpdatePoints. It is 0 until the first callback, so an early hint tap
	 * opens the pay dialog.
	 */
	private int point;
	private LinearLayout adLayout;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the close calls in onPause, so the SDK instances live only while the screen
		// is in the foreground.
		PayConnect.getInstance("YOUR_WAPS_APP_ID", "WAPS", this);
		AppConnect.getInstance(this).initPopAd(this);
		
		// A fresh ad container is added on each resume, laid over the bottom-right of the
		// content, and removed again on pause.
		adLayout = new LinearLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		addContentView(adLayout, params);

		AdView adView = new AdView(this, adLayout);
		// DisplayAd fills the adLayout created above.
		adView.DisplayAd();
		
		// 获取积分
		AppConnect.getInstance(this).getPoints(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 释放代码
		AppConnect.getInstance(this).close();
		// Removing adLayout here keeps the containers added by later onResume calls from stacking
		// up.
		PayConnect.getInstance("YOUR_WAPS_APP_ID", "WAPS", this).close();
		((ViewGroup) adLayout.getParent()).removeView(adLayout);
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Any one completion enables playback for all samples.
		soundLoaded = true;
	}

	/**
	 * Blanks only the first cell whose text equals tipStr. With two cells both holding the same
	 * character, one of them stays selectable.
	 */
	private void cleanTipText(String tipStr) {
		for (int i = 0; i < li.getGsList().size(); i++) {
			if (li.getGsList().get(i).getText().equals(tipStr)) {
				li.getGsList().get(i).setText(Conn.SPACE);
				break;
			}
		}
	}

	/**
	 * Joins the four slot texts and compares them exactly with the answer, so the answer has to be
	 * four single characters; under "tw" both sides went through the same conversion.
	 */
	private void checkLdiomResult() {
		StringBuffer result = new StringBuffer();
		
		result.append(tv_guess1.getText().toString());
		result.append(tv_guess2.getText().toString());
		result.append(tv_guess3.getText().toString());
		result.append(tv_guess4.getText().toString());

		// A correct answer awards 2 points and refreshes the total.
		if (result.toString().equals(li.getAnswer())) {
			// 奖励积分
			AppConnect.getInstance(this).awardPoints(2, MainActivity.this);
			// 获取积分
			AppConnect.getInstance(this).getPoints(this);
			
			playSound(successVoice);
			
			// HIT_LEVEL only moves forward. If it holds "7", solving level 5 keeps "7" and solving
			// level 9 stores "9". Ids are parsed as ints, so an id that is not numeric throws
			// NumberFormatException.
			String hit_level = Utils.getSharedPerferences(getApplicationContext(), Conn.HIT_LEVEL);
			if(hit_level.equals("")) {
				Utils.setSharedPerferences(getApplicationContext(), Conn.HIT_LEVEL, li.getId());
			} else {
				if ((Integer.parseInt(hit_level) < Integer.parseInt(li.getId()))) {
					Utils.setSharedPerferences(getApplicationContext(), Conn.HIT_LEVEL, li.getId());
				}
			}

			onGuessSuccess();
		} else {
			// This local shadows the field; one instance drives all four slots so they shake
			// together.
			Animation shackAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

			tv_guess1.startAnimation(shackAnim);
			tv_guess2.startAnimation(shackAnim);
			tv_guess3.startAnimation(shackAnim);
			tv_guess4.startAnimation(shackAnim);

			playSound(errorVoice);
			// The red backgrounds stay until setGuessBg runs on the next grid tap or hint.
			tv_guess1.setBackgroundResource(R.drawable.inputbg_red);
			tv_guess2.setBackgroundResource(R.drawable.inputbg_red);
			tv_guess3.setBackgroundResource(R.drawable.inputbg_red);
			tv_guess4.setBackgroundResource(R.drawable.inputbg_red);
		}
	}

	private void onGuessSuccess() {

		// A translucent, title-less Dialog hosts the custom portrait view. When that view is null,
		// because the screen is not portrait or no pop ad view is available, the AlertDialog below
		// is used instead.
		Dialog alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		View view = null;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			view = getSuccessView_Portrait(this, alertDialog);
		}
		if (view != null) {
			alertDialog.setContentView(view);
			alertDialog.show();
		}else{
			// setCancelable(false) keeps the Back key from dismissing it, so the Next button is
			// the only way out; title_succ_tip serves as both title and message.
			AlertDialog.Builder builder=new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.title_succ_tip)
			.setMessage(R.string.title_succ_tip)
			.setPositiveButton(R.string.title_next, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog!=null){
						dialog.cancel();
					}
					// Finds li's index by id. On the last level the condition fails, so the dialog
					// closes with li unchanged and the slots still full.
					for (int j = 0; j < ldiomList.size(); j++) {
						if (ldiomList.get(j).getId().equals(li.getId())) {
							// 判断是否到了最后一道题
							if (j + 1 < ldiomList.size()) {
								li = ldiomList.get(j + 1);
								if(zh.equals("tw")) {
									convertToTW(li);
								}
								// A new adapter is needed because the old one wraps the previous
								// level's list; startLayoutAnimation replays the staggered grid
								// entrance.
								ldiomGuessAdapter = new LdiomGuessAdapter(MainActivity.this, li.getGsList());
								gv_guess_select.setAdapter(ldiomGuessAdapter);
								ldiomGuessAdapter.notifyDataSetChanged();
								gv_guess_select.startLayoutAnimation();
								setGuessImage();

								// The slots are cleared after the grid switch, so no stale
								// characters remain from the previous level.
								tv_guess1.setText(Conn.SPACE);
								tv_guess2.setText(Conn.SPACE);
								tv_guess3.setText(Conn.SPACE);
								tv_guess4.setText(Conn.SPACE);
								tv_level.setText(MessageFormat.format(getString(R.string.title_level_tip), li.getId()));
								break;
							}

						}
					}
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Builds a dimmed full-screen layer that centres a block of title bar, pop ad and button row.
	 * The title and button row are stretched to the ad's width. Returns null when AppConnect
	 * supplies no pop ad view.
	 */
	private LinearLayout getSuccessView_Portrait(Context context, final Dialog dialog) {
		LinearLayout view_main = null;
		
		// Display size picks the title padding: 320 gives 10/10, 240 gives 10/5, and any other
		// value gives 15/15 for top and bottom, with the left side 10, 10 or 15 and the right side
		// 0.
		int width = SDKUtils.getDisplaySize(context);

		float roundn = 10;
		// RoundRectShape takes radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners. This array rounds the title's top corners by 10, and the next one
		// rounds the button row's bottom corners.
		float outrn[] = new float[] { roundn, roundn, roundn, roundn, 0, 0, 0, 0};
		ShapeDrawable title_layout_shape = new ShapeDrawable(new RoundRectShape(outrn, null, null));
		title_layout_shape.getPaint().setColor(Color.argb(240, 10, 10, 10));

		outrn = new float[] { 0, 0, 0, 0, roundn, roundn, roundn, roundn};
		ShapeDrawable btn_layout_shape = new ShapeDrawable(new RoundRectShape(outrn, null, null));
		btn_layout_shape.getPaint().setColor(Color.argb(240, 20, 20, 20));

		LinearLayout cf = new LinearLayout(context);
		cf.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Alpha 80 of 255 dims the game behind the dialog.
		cf.setBackgroundColor(Color.argb(80, 0, 0, 0));
		cf.setGravity(Gravity.CENTER);
		cf.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout view = new RelativeLayout(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		
		LinearLayout title_layout = new LinearLayout(context);
		
		// 标题
		TextView title = new TextView(context);
		title.setText(R.string.title_succ_tip);
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		// The RelativeLayout rules below refer to views by id. The pop ad gets currentTimeMillis +
		// 1, taken later, so its id differs from the title's.
		title_layout.setId((int) System.currentTimeMillis());

		if (width == 320) {
			title_layout.setPadding(10, 10, 0, 10);
		} else if (width == 240) {
			title_layout.setPadding(10, 5, 0, 5);
		} else {
			title_layout.setPadding(15, 15, 0, 15);
		}
		
		title_layout.setBackgroundDrawable(title_layout_shape);
		title_layout.addView(title);
		

		// Everything built up to here is dropped if no pop ad view comes back, and the caller
		// falls back to the AlertDialog.
		LinearLayout pop_layout = AppConnect.getInstance(context).getPopAdView(context);
		if (pop_layout == null) {
			return view_main;
		}

		view_main = cf;

		pop_layout.setBackgroundColor(Color.argb(200, 40, 40, 40));
		pop_layout.setId((int) (System.currentTimeMillis() + 1));
		pop_layout.setPadding(5, 0, 5, 0);
		
		LinearLayout btn_layout = new LinearLayout(context);
		btn_layout.setGravity(Gravity.CENTER);
		btn_layout.setOrientation(LinearLayout.HORIZONTAL);
		btn_layout.setPadding(3, 10, 3, 10);
		btn_layout.setBackgroundDrawable(btn_layout_shape);
		
		// 下一个按钮
		Button nextBtn = new Button(context);
		nextBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		//判段是否是最后一关
		if(li.getId().equals(ldiomList.get(ldiomList.size() - 1).getId())) {
			nextBtn.setText(R.string.title_tong_guan);
			nextBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			nextBtn.setText(R.string.title_next);
			nextBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reached only when li is not the last level, so index j + 1 exists. Unlike
					// the fallback dialog, it loads the image inline through context and closes
					// the dialog after switching.
					for (int j = 0; j < ldiomList.size(); j++) {
						if (ldiomList.get(j).getId().equals(li.getId())) {
							//判断是否到了最后一道题
							if(j + 1 <= ldiomList.size()) {
								li = ldiomList.get(j + 1);
								if(zh.equals("tw")) {
									convertToTW(li);
								}
								ldiomGuessAdapter = new LdiomGuessAdapter(context, li.getGsList());
								gv_guess_select.setAdapter(ldiomGuessAdapter);
								ldiomGuessAdapter.notifyDataSetChanged();
								gv_guess_select.startLayoutAnimation();
								try {
									// 实例化input stream
									InputStream in = context.getAssets().open("images" + File.separator + li.getImgName());
									// 将input stream转换为Bitmap对象
									Bitmap bmp = BitmapFactory.decodeStream(in);
									in.close();
									iv_guess.setImageBitmap(bmp);
								} catch (IOException e) {
									e.printStackTrace();
								}
								
								tv_guess1.setText(Conn.SPACE);
								tv_guess2.setText(Conn.SPACE);
								tv_guess3.setText(Conn.SPACE);
								tv_guess4.setText(Conn.SPACE);
								tv_level.setText(MessageFormat.format(getString(R.string.title_level_tip), li.getId()));								
								break;
							}
							
						}	
					}
					// The dialog closes after the switch, and also if no id matched.
					dialog.cancel();
				}
				
			});
		}
		
		
		btn_layout.addView(nextBtn);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title takes the ad's left and right edges, so it spans the same width.
		titleParams.addRule(RelativeLayout.ALIGN_LEFT, pop_layout.getId());
		titleParams.addRule(RelativeLayout.ALIGN_RIGHT, pop_layout.getId());
		
		RelativeLayout.LayoutParams popParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popParams.addRule(RelativeLayout.BELOW, title_layout.getId());
		
		// The button row sits under the ad, at the ad's width.
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.BELOW, pop_layout.getId());
		
		btnParams.addRule(RelativeLayout.ALIGN_LEFT, pop_layout.getId());
		btnParams.addRule(RelativeLayout.ALIGN_RIGHT, pop_layout.getId());

		view.addView(title_layout,titleParams);
		view.addView(pop_layout,popParams);
		view.addView(btn_layout,btnParams);
		cf.addView(view);

		return view_main;
	}

	/**
	 * Clears the red marking that a wrong answer leaves on the slots.
	 */
	private void setGuessBg() {
		tv_guess1.setBackgroundResource(R.drawable.inputbg);
		tv_guess2.setBackgroundResource(R.drawable.inputbg);
		tv_guess3.setBackgroundResource(R.drawable.inputbg);
		tv_guess4.setBackgroundResource(R.drawable.inputbg);
	}

	/**
	 * 播放音频
	 * 
	 * @param voice
	 *            音频
	 */
	private void playSound(int voice) {
		// Plays only once a sample has loaded and the setting is unset or "Y"; the call uses
		// priority 0, no loop and rate 1, and keeps the returned stream id.
		String isSound = Utils.getSharedPerferences(getApplicationContext(), "isSound");
		if(soundLoaded) {
			if((isSound.equals("") || isSound.equals("Y"))) {
				streamID = sndPool.play(voice, 5f, 5f, 0, 0, 1);
			}
		}
		
	}

	/**
	 * 后退
	 * 
	 * @param tv
	 */
	private void backToGuessList(TextView tv) {
		// Puts the slot's text into the first blank cell, which need not be the cell it came from.
		// If characters came from cells 3 and 0, returning the one from cell 3 fills cell 0. When
		// no cell is blank, the slot keeps its text.
		for (int i = 0; i < li.getGsList().size(); i++) {
			GuessText gt = li.getGsList().get(i);
			if (gt.getText().equals(Conn.SPACE)) {
				gt.setText(tv.getText().toString());
				ldiomGuessAdapter.notifyDataSetChanged();
				tv.setText(Conn.SPACE);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the pay SDK and the SoundPool when the activity ends.
		PayConnect.getInstance(this).close();
		sndPool.release();
		sndPool.stop(streamID);
		super.onDestroy();
	}

	/**
	 * On resultCode 0 it shows the provider and amount, closes the pay view, awards 100 points,
	 * refreshes the total and confirms the order; any other code just shows the provider string.
	 */
	private class MyPayResultListener implements PayResultListener {

		@Override
		public void onPayFinish(Context payviewContext, String orderId, int resultCode, String provider, int payType, float amount, String goodsName) {

			if (resultCode == 0) {
				Toast.makeText(getApplicationContext(), new StringBuilder(String.valueOf(provider)).append("：").append(String.valueOf(amount)).append("元").toString(), Toast.LENGTH_LONG).show();
				PayConnect.getInstance(MainActivity.this).closePayView(payviewContext);
				// 发送奖励
				AppConnect.getInstance(MainActivity.this).awardPoints(100, MainActivity.this);
				// 获取积分
				AppConnect.getInstance(MainActivity.this).getPoints(MainActivity.this);
				// 确认订单
				PayConnect.getInstance(MainActivity.this).confirm(orderId, payType);
			} else {
				Toast.makeText(getApplicationContext(), provider, Toast.LENGTH_LONG).show();
			}
		}
		
	}

	@Override
	public void getUpdatePoints(String currencyName, int point) {
		this.point = point;
		Message msg = handler.obtainMessage();
		msg.what = point;
		handler.sendMessage(msg);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}

	/**
	 * 繁体化处理
	 */
	private void convertToTW(LdiomInfo li) {
		li.setAnswer(FanJanUtils.conver(li.getAnswer(), 1));
		for(int i = 0; i < li.getGsList().size(); i++) {
			GuessText gt = li.getGsList().get(i);
			gt.setText(FanJanUtils.conver(gt.getText(), 1));
		}
	}
	
}
