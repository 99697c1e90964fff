/*
 * Caches the candidate-character TextView so reused cells skip findViewById.
 */
package com.pelvinix.crazyldiom.object;

import android.widget.TextView;

/**
 * 用于保存候选文字控件对象
 */
class ImageViewHolder {
	public TextView tv_guess_select;
}
