/*
 * Activity with no behaviour of its own beyond the BaseActivity setup.
 */
package com.meltavel.activity.center;

import com.meltavel.base.activity.BaseActivity;

public class MessageInfoActivity extends BaseActivity {
	
	@Override
	protected void initView() {
		super.initView();
	}
	
	@Override
	protected void initSet() {
		super.initSet();
	}
}
