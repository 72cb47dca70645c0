/*
 * Creates a Fresco SimpleDraweeView in code, sizes it to fill the base container and adds it. It
 * loads nothing itself, so mSimpleDraweeView is left for subclasses to fill.
 */
package com.meltavel.common.activity;

import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.base.activity.BaseActivity;

/**
 * 图片页面
 *
 */
public class ImageActivity extends BaseActivity{

	/**
	 * Fresco框架的展示框
	 */
	protected SimpleDraweeView mSimpleDraweeView;
	
	@Override
	protected void initView() {
		super.initView();
		
		mSimpleDraweeView = new SimpleDraweeView(this);
		mSimpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		mLinearLayout.addView(mSimpleDraweeView);
	}

	@Override
	protected void initSet() {
		super.initSet();
	}	
}
