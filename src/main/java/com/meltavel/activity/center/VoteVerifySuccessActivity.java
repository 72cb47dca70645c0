/*
 * A static confirmation page shown after vote verification succeeds; it adds its layout to the
 * base container and sets the title.
 */
package com.meltavel.activity.center;

import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

/**
 * 投票验证成功页
 */
public class VoteVerifySuccessActivity extends BaseActivity{
	@Override
	protected void initView() {
		super.initView();
		
		View view = getLayoutInflater().inflate(R.layout.activity_vote_autocode_verify_success, null);
		mLinearLayout.addView(view);
	}
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("开通成功");
		
	}
	
}
