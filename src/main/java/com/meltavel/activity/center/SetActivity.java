/*
 * Builds a settings screen inside BaseActivity's content container: a thin spacer at the top, then
 * two rows made by ViewUtil.createView, each given its own target screen class, AboutActivity or
 * ChangePWDActivity.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.util.ViewUtil;

/**
 * 设置界面（员工角色 APP003/APP006 从首页右上角进入）：关于我们、重置密码
 */
@SuppressLint("InflateParams")
public class SetActivity extends BaseActivity {

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.shezhi);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);

		// 顶部间隔线，同个人中心菜单
		View line = getLayoutInflater().inflate(R.layout.line_horizontal_screen, null);
		// Inflating without a parent leaves the spacer without LayoutParams, so its size is set
		// here: full width, and the margin_screen dimension in whole pixels as its height.
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getDimensionInt(R.dimen.margin_screen)));
		mLinearLayout.addView(line);

		mLinearLayout.addView(ViewUtil.createView(this, 0, R.string.guanyuwomen, AboutActivity.class));
		mLinearLayout.addView(ViewUtil.createView(this, 0, R.string.chongzhimima, ChangePWDActivity.class));
	}
}
