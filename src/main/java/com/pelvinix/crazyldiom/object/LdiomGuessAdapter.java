/*
 * Shows a puzzle's candidate characters as a grid of text cells, one per GuessText in the given
 * list. Each cell's view is reused through an ImageViewHolder tag, and cells whose text equals
 * Conn.SPACE get an empty key background instead of the button background.
 */
package com.pelvinix.crazyldiom.object;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinix.crazyldiom.R;
import com.pelvinix.crazyldiom.utils.Conn;

import java.util.List;

/**
 * 候选文字适配器
 */
public class LdiomGuessAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/**
	 * Held by reference, so changes the caller makes to this list show here after
	 * notifyDataSetChanged.
	 */
	private List<GuessText> gtList;
	private LayoutInflater mInflater;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param gl
	 */
	public LdiomGuessAdapter(Context context, List<GuessText> gl) {
		mInflater = LayoutInflater.from(context);
		this.gtList = gl;
		this.context = context;
	}

	@Override
	public int getCount() {
		return gtList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return gtList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guess_text_list, null);
			holder = new ImageViewHolder();
			holder.tv_guess_select = (TextView) convertView.findViewById(R.id.tv_guess_select);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		GuessText guessText = gtList.get(position);
		// The background is set in both branches because a reused view may still carry the other
		// one from its last position.
		if(guessText.getText().equals(Conn.SPACE)){
			holder.tv_guess_select.setBackgroundResource(R.drawable.keybg_null);
		}else{
			holder.tv_guess_select.setBackgroundResource(R.drawable.bt_guess);
		}
	
		holder.tv_guess_select.setText(guessText.getText());

		return convertView;
	}

}
