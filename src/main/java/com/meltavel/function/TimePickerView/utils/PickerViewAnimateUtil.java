/*
 * Maps a gravity constant to a slide animation resource. Only BOTTOM yields one, picking slide-in
 * or slide-out by isInAnimation. TOP, LEFT, RIGHT and any other value all return -1.
 */
package com.meltavel.function.TimePickerView.utils;

import android.view.Gravity;

import com.meltavel.activity.R;

/**
 * 选择器动画工具
 */

public class PickerViewAnimateUtil {

	private static final int INVALID = -1;

	/**
	 * 获得进入或退出动画资源
	 *
	 * @param gravity
	 * @return 动画资源id，无对应动画时为 -1
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
			case Gravity.BOTTOM:
				// 底部
				return isInAnimation ? R.anim.slide_in_bottom
						: R.anim.slide_out_bottom;
			case Gravity.TOP:
				break;
			case Gravity.LEFT:
				break;
			case Gravity.RIGHT:
				break;
			default:
				return INVALID;
		}

		return INVALID;
	}

}
