/*
 * Title bar shown at the top of screens: initView injects the title, action, back and two extra
 * image views from the layout and wires back to an OnClickFinishListener for the host activity.
 * Setters let a screen change the title, the back and title click handlers, the background color
 * and the action view's image and size.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.listener.onclick.OnClickFinishListener;

@SuppressLint("InflateParams")
public class HeaderFragment extends BaseFragment {
	private RelativeLayout mLayoutHeader;
	@ViewInject(R.id.tv_title)
	private TextView mTitleHeader;
	@ViewInject(R.id.tv_action)
	private TextView mTextAction;
	@ViewInject(R.id.iv_back)
	private View mViewBack;

	@ViewInject(R.id.iv_down)
	ImageView iv_down;
	@ViewInject(R.id.iv_lmh)
	private ImageView iv_lmh;

	@Override
	protected int getViewLayout() {
		return R.layout.base_header;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mLayoutHeader = (RelativeLayout) view;
		ViewUtils.inject(this, mLayoutHeader);
		// The back view may be absent from the layout, hence the null check;
		// setBackOnClickListener and setBackVisibility have no such check and need it present.
		if (mViewBack != null) {
			mViewBack.setOnClickListener(new OnClickFinishListener(
					getActivity()));
		}
	}

	public RelativeLayout getHeaderView() {
		return mLayoutHeader;
	}

	public void setTitle(int resid) {
		// Title setters tolerate a missing title view, unlike setTitleOnClickListener.
		if (mTitleHeader != null) {
			mTitleHeader.setText(resid);
		}
	}

	public void setTitle(String msg) {
		if (mTitleHeader != null) {
			mTitleHeader.setText(msg);
		}
	}

	public TextView getActionView() {
		return mTextAction;
	}

	public ImageView getIv_down() {
		return iv_down;
	}

	public ImageView getIv_lmh() {
		return iv_lmh;
	}

	public void setBackOnClickListener(View.OnClickListener onClickListener) {
		mViewBack.setOnClickListener(onClickListener);
	}

	public void setTitleOnClickListener(View.OnClickListener onClickListener) {
		mTitleHeader.setOnClickListener(onClickListener);
	}

	public void setBackVisibility(int visibility) {
		mViewBack.setVisibility(visibility);
	}

	public void setActionBackgroundResource(int resid) {
		int size;
		// The settings icon is drawn at height_small, any other icon at height_touch; both give a
		// square.
		if (resid == R.drawable.ic_main_action_setting) {
			size = getDimensionInt(R.dimen.height_small);
		} else {
			size = getDimensionInt(R.dimen.height_touch);
		}
		setActionBackgroundResource(resid, size, size);
	}

	public void setActionBackgroundResource(int resid, int size) {
		setActionBackgroundResource(resid, size, size);
	}

	public void setActionBackgroundResource(int resid, int width, int height) {
		// Replaces the action view's layout params entirely, pinning it to the right edge,
		// vertically centred, one screen margin in from the right.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
				height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin = getDimensionInt(R.dimen.margin_screen);
		mTextAction.setLayoutParams(layoutParams);
		mTextAction.setBackgroundResource(resid);
	}

	public void setHeadBackColor(int color) {
		mLayoutHeader.setBackgroundColor(color);
	}

	public ImageView getViewBack() {
		// The cast holds only if the layout's iv_back is an ImageView.
		return (ImageView) mViewBack;
	}

	public TextView getTitleHeader() {
		return mTitleHeader;
	}
}
