/*
 * Holds a header and a verification-code fragment for confirming an appeal address, with a button
 * that moves on to the success screen. The two callbacks from the code fragment take no action, so
 * only the button moves the flow forward.
 */
package com.meltavel.activity.repair;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.common.fragment.TestFragment;
import com.meltavel.common.fragment.TestFragment.CodeSuccessInterface;

/**
 * 已注册用户和游客提交验证地址成功
 */
public class AppealVerifyActivity extends Base2Activity implements CodeSuccessInterface{
	private HeaderFragment mHeaderFragment;
	private TestFragment mTestFragment;

	@ViewInject(R.id.complete_appeal)
	TextView complete_appeal;
	
	
	@Override
	public void initView() {
		
		mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.head);
		mHeaderFragment.setTitle(R.string.wuyesuishoupai);
		// The fragment is looked up and kept, but no other method here uses it.
		mTestFragment = (TestFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_test_coad);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int initContentView() {
		return R.layout.activity_appeal_verify_mobile;
	}

	/**
	 * Moving to the success screen sends no "message" extra, so AppealSuccessActivity shows no
	 * details, and this activity stays open.
	 */
	@OnClick(R.id.complete_appeal)
	public void onClick(View view){
		Intent intent = new Intent(this,AppealSuccessActivity.class);
		startActivity(intent);
	}

	@Override
	public void codeSuccess() {
		
	}

	@Override
	public void codeFail() {
		
	}
	
}
