/*
 * A ScrollView that stops intercepting touches that land on the still-visible part of a registered
 * header view, so the header's children receive them. Without a header it behaves like a plain
 * ScrollView.
 */
package com.meltavel.view.layout.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.meltavel.util.DebugUtil;

/***
 * 描述：主要解决scrollView拦截触摸事件的问题。
 * 
 * */
public class TouchScrollView extends ScrollView {

	private static final String TAG = TouchScrollView.class.getSimpleName();
	private View mHeaderView;

	public TouchScrollView(Context context) {
		super(context);

	}

	public TouchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TouchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/***
	 * 描述：设置头部视图
	 * 
	 * */
	public void setHeaderView(View header) {
		// Passing null restores the default interception for every touch.
		this.mHeaderView = header;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mHeaderView != null) {
			// With a 300-pixel header scrolled by 100, touches above y 200 are left to the
			// children, and lower touches go through the normal ScrollView check.
			if ((ev.getAction() == MotionEvent.ACTION_DOWN) || (MotionEvent.ACTION_MOVE == ev.getAction())) {
				DebugUtil.Loge(TAG, getScrollY() + "");
				// 触摸点落在头部视图可见区域内时不拦截，交给子视图处理
				if (ev.getY() < mHeaderView.getHeight() - getScrollY()) {
					return false;
				}

			}
		}

		return super.onInterceptTouchEvent(ev);

	}

}
