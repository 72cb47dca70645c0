/*
 * Mutable bean of sliding-menu display settings whose fields start at fixed defaults. Fading is on
 * at 0.35, the scroll scale is 0.333, the background is a bundled drawable, and sliding is off.
 */
package com.meltavel.base.activity.sliding;

import com.meltavel.activity.R;

public class SlidingInfo {
	/**
	 * The int settings are stored and returned unchanged; this class gives no meaning to their
	 * values.
	 */
	private int mode = 1;

	// 动画渐变比例（对比与滑动宽度0为不变）
	private float fadeDegree = 0.35f;

	private boolean fadeEnabled = true;

	private int touchMode = 0;

	private float scrollScale = 0.333f;

	// 背景图片
	private int backGround = R.drawable.bg_slid;

	/**
	 * Starts false, so sliding stays off until setSlidingEnable(true) is called.
	 */
	private boolean isSlidingEnable = false;

	public boolean isSlidingEnable() {
		return isSlidingEnable;
	}

	public void setSlidingEnable(boolean slidingEnable) {
		isSlidingEnable = slidingEnable;
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public float getFadeDegree() {
		return this.fadeDegree;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public boolean isFadeEnabled() {
		return this.fadeEnabled;
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public int getTouchMode() {
		return this.touchMode;
	}

	public void setTouchMode(int touchMode) {
		this.touchMode = touchMode;
	}

	public float getScrollScale() {
		return this.scrollScale;
	}

	public void setScrollScale(float scrollScale) {
		this.scrollScale = scrollScale;
	}

	public int getBackGround() {
		return this.backGround;
	}

	/**
	 * Takes a resource id like the default R.drawable.bg_slid, not a loaded image.
	 */
	public void setBackGround(int backGround) {
		this.backGround = backGround;
	}
}
