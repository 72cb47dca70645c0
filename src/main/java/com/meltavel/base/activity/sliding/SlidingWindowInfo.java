/*
 * Describes one sliding window: how far it slides, the drawable and width of its shadow, and the
 * layout, container id and fragment placed in it. Both widths come from
 * DisplayUtil.getWidthPercent, called by the field initializers when an instance is constructed.
 * Everything else is plain get and set.
 */
package com.meltavel.base.activity.sliding;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.util.DisplayUtil;

public class SlidingWindowInfo {
	/*slidingmenu 实际滑动宽度*/
	private int slidingWidth = DisplayUtil.getWidthPercent(0.25);
	/*阴影图片*/
	private int shadowDrawable = R.drawable.fragment_sliding;
	/*阴影宽度*/
	private int shadowWidth = DisplayUtil.getWidthPercent(0.0125);
	private int layoutResId;
	private int contentId;
	private BaseFragment fragment;

	/**
	 * Leaves the layout, content id and fragment at 0, 0 and null, for later setters to fill.
	 */
	public SlidingWindowInfo() {
		this(0, 0, null);
	}

	/**
	 * Field initializers for the widths and the shadow run before this body, so both constructors
	 * get the same defaults.
	 */
	public SlidingWindowInfo(int layoutResId, int contentId,
							 BaseFragment fragment) {
		super();
		this.layoutResId = layoutResId;
		this.contentId = contentId;
		this.fragment = fragment;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public int getSlidingWidth() {
		return slidingWidth;
	}

	public void setSlidingWidth(int slidingWidth) {
		this.slidingWidth = slidingWidth;
	}

	public int getShadowDrawable() {
		return shadowDrawable;
	}

	public void setShadowDrawable(int shadowDrawable) {
		this.shadowDrawable = shadowDrawable;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public BaseFragment getFragment() {
		return fragment;
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
}
