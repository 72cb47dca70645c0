/*
 * Base for a bottom overlay whose root layout starts hidden and hides itself again when tapped;
 * setVisibility shows or hides both the fragment and that root.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;

@SuppressLint("InflateParams")
public abstract class BottomFragment extends BaseFragment implements
		View.OnClickListener {
	protected RelativeLayout mRelativeLayout;

	@Override
	protected void initView(View view) {
		super.initView(view);
		mRelativeLayout = (RelativeLayout) view;
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mRelativeLayout.setVisibility(View.GONE);
		mRelativeLayout.setOnClickListener(this);
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_button_bottom;
	}

	@Override
	public void onClick(View view) {
		if (isFastDoubleClick()) {
			return;
		}
		setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The root is only set in initView, so calls before that change only the fragment's own
		// visibility through the base class.
		if (mRelativeLayout != null) {
			mRelativeLayout.setVisibility(visibility);
		}
	}
}
