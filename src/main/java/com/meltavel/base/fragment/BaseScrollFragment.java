/*
 * Base for fragments whose content is a single ScrollView inside a pull-to-refresh frame. There is
 * no paging or data handling here: subclasses implement onRefreshBegin and call reset when loading
 * ends, which only stops the refresh animation.
 */
package com.meltavel.base.fragment;

import android.view.View;
import android.widget.ScrollView;

import com.meltavel.activity.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseScrollFragment extends BaseFragment implements
		PtrHandler {

	protected ScrollView mScrollView;
	protected PtrFrameLayout mPtrFrameLayout;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_scroll_refresh;
	}

	@Override
	protected void initView(View mRootView) {
		super.initView(mRootView);
		// The layout's root must itself be a PtrFrameLayout, or this cast throws.
		mPtrFrameLayout = (PtrFrameLayout) mRootView;
		mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollview);
	}

	@Override
	protected void initSet(View mRootView) {
		super.initSet(mRootView);
		initHeader();
		mPtrFrameLayout.setPtrHandler(this);
	}

	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame,
			final View content, final View header) {
		// Unlike the list base, this checks the frame's content view directly.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	protected void initHeader() {
	}

	@Override
	protected void reset() {
		mPtrFrameLayout.refreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPtrFrameLayout != null)
			mPtrFrameLayout.refreshComplete();
	}

}
