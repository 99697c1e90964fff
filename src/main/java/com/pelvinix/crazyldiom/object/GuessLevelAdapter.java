/*
 * Supplies the level-select grid with one button per level, unlocking a level when its id is at
 * most one above the highest cleared level stored in shared preferences. Tapping an unlocked
 * button plays a click sound when sound is enabled and opens MainActivity with that level's
 * LdiomInfo. Views are reused through a LevelHolder tag.
 */
package com.pelvinix.crazyldiom.object;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.utils.Conn;
import com.pelvinix.crazyldiom.utils.Utils;
import com.pelvinix.crazyldiom.view.MainActivity;

import java.util.List;

/**
 * 关卡适配器
 */
public class GuessLevelAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	private List<LdiomInfo> ldiomInfoList;
	private LayoutInflater mInflater;
	/**
	 * Kept across clicks so each new sound first releases the previous player.
	 */
	private MediaPlayer player;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param tl
	 */
	public GuessLevelAdapter(Context context, List<LdiomInfo> tl) {
		mInflater = LayoutInflater.from(context);
		this.ldiomInfoList = tl;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return ldiomInfoList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return ldiomInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LevelHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.level_list, null);
			holder = new LevelHolder();
			holder.bt_guess_level = (Button) convertView.findViewById(R.id.tv_guess_level);
			convertView.setTag(holder);
		} else {
			holder = (LevelHolder) convertView.getTag();
		}
		final LdiomInfo ldiomInfo = ldiomInfoList.get(position);
		// Read on every getView call; an empty value means no stored progress, so "0" is saved,
		// leaving only level 1 open.
		String hit_level = Utils.getSharedPerferences(context,Conn.HIT_LEVEL);
		if(hit_level.equals("")){
			hit_level = "0";
			Utils.setSharedPerferences(context,Conn.HIT_LEVEL, "0");
		}
		// Example: hit_level "3" unlocks ids 1 to 4, and id "5" gets the lock image; both strings
		// must parse as integers or parseInt throws.
		if(Integer.parseInt(hit_level)+1 >= Integer.parseInt(ldiomInfo.getId())){
			holder.bt_guess_level.setText(ldiomInfo.getId());
			holder.bt_guess_level.setBackgroundResource(R.drawable.bt_level);
			holder.bt_guess_level.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					String isSound = Utils.getSharedPerferences(context,"isSound");
					//音效判断
					if(isSound.equals("") || isSound.equals("Y")){
						if(player != null){
							player.release();
						}
						player = MediaPlayer.create(context, R.raw.level);
						player.setLooping(false);
						player.start();
					}
					Intent i = new Intent(context,MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ldiomInfo", ldiomInfo);
					i.putExtras(bundle);
					context.startActivity(i);
				}
				
			});
		}else{
			holder.bt_guess_level.setClickable(false);
			// Locked levels show no number, only the lock image.
			holder.bt_guess_level.setText("");
			holder.bt_guess_level.setBackgroundResource(R.drawable.levellock2);
		}
		return convertView;
	}

}
