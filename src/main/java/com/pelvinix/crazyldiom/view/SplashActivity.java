/*
 * Shows the level-selection screen. On creation it loads all idioms through DataUtils, binds them
 * to a four-column GridView via GuessLevelAdapter, and starts the update and notice tasks. Each
 * resume opens the ad helper, grants a one-time point award on first run, refreshes the grid and
 * reattaches a title zoom and a per-item layout animation; each pause closes the ad helper. The
 * back key is intercepted to show an exit dialog with options to stay, quit or open the store
 * page.
 */
package com.pelvinix.crazyldiom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.object.GuessLevelAdapter;
import com.pelvinix.crazyldiom.object.LdiomInfo;
import com.pelvinix.crazyldiom.task.GetNoticeDataASyncTask;
import com.pelvinix.crazyldiom.task.UpdateAppASyncTask;
import com.pelvinix.crazyldiom.utils.DataUtils;
import com.pelvinix.crazyldiom.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
  private GridView gv_guess_level;
  private ImageView iv_title;
  private GuessLevelAdapter guessIndexAdapter;
  List<LdiomInfo> ldiomList = new ArrayList<LdiomInfo>();
  /**
   * Created with this activity during field initialization; the constructor only stores the
   * reference, so no context-dependent work happens before onCreate.
   */
  private WapsAd waps = new WapsAd(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.splash);
    // Loaded synchronously on the main thread before the adapter is built, and the adapter
    // receives this same list instance.
    ldiomList = DataUtils.getLdiomList(getApplicationContext());
    gv_guess_level = (GridView) findViewById(R.id.gv_guess_level);
    iv_title = (ImageView) findViewById(R.id.iv_title);
    gv_guess_level.setNumColumns(4);
    guessIndexAdapter = new GuessLevelAdapter(this, ldiomList);
    gv_guess_level.setAdapter(guessIndexAdapter);
    new UpdateAppASyncTask(this).execute();
    new GetNoticeDataASyncTask(this).execute();
  }

  @Override
  public void onResume() {
    super.onResume();
    waps.initBI();
    // The isFirst flag is written once, so the 31-point award happens only on the first resume
    // that finds it unset.
    if (Utils.getSharedPerferences(getApplicationContext(), "isFirst").equals("")) {
      Utils.setSharedPerferences(getApplicationContext(), "isFirst", "true");
      waps.awardPoints(31);
    }
    // Redraws the grid on every resume so the adapter re-reads its data.
    guessIndexAdapter.notifyDataSetChanged();
    // 标题缩放动画
    Animation zoomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
    iv_title.startAnimation(zoomin);
    // 创建动画的集合
    AnimationSet set = new AnimationSet(false);
    Animation animation = new AlphaAnimation(0, 1);
    animation.setDuration(150);
    set.addAnimation(animation);
    // Moves each item from (1,10) to (13,50) pixels relative to its position. Meanwhile the
    // rotation turns it from 30 to 10 degrees about its top-left corner, and the scale shrinks it
    // from 5x by 2x down to nothing.
    animation = new TranslateAnimation(1, 13, 10, 50);
    animation.setDuration(150);
    set.addAnimation(animation);
    animation = new RotateAnimation(30, 10);
    animation.setDuration(150);
    set.addAnimation(animation);
    animation = new ScaleAnimation(5, 0, 2, 0);
    animation.setDuration(150);
    set.addAnimation(animation);
    // The delay of 1f is a fraction of the 150 ms duration, so in the default order item n starts
    // n times 150 ms after the first; for example the fifth item (n=4) starts at 600 ms.
    LayoutAnimationController controller = new LayoutAnimationController(set, 1f);
    gv_guess_level.setLayoutAnimation(controller);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with initBI in onResume so the ad connection is closed whenever the screen is not in
    // front.
    waps.destoryBI();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back press, so the activity closes only through the dialog's
    // exit button.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
      builder.setTitle(getString(R.string.notice_title));
      builder.setMessage(getString(R.string.title_sureexit));
      // An empty listener is enough because an AlertDialog button dismisses the dialog after its
      // click.
      builder.setNegativeButton(getString(R.string.title_notnow), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
      });
      builder.setPositiveButton(getString(R.string.title_exitnow), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          finish();
        }
      });
      builder.setNeutralButton(getString(R.string.title_evaluate), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // The market scheme needs an app-store handler; with none installed nothing opens.
          Uri uri = Uri.parse("market://details?id=" + getPackageName());
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
        }
      });
      builder.show();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
