/*
 * Caches the level button so reused grid cells skip findViewById.
 */
package com.pelvinix.crazyldiom.object;

import android.widget.Button;

/**
 * 用于保存关卡按钮控件对象
 */
class LevelHolder {
	public Button bt_guess_level;
}
