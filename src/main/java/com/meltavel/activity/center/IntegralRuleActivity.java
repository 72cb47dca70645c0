/*
 * Shows the points rules page. It only sets the title and a white background on the layout
 * inherited from BaseActivity.
 */
package com.meltavel.activity.center;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

public class IntegralRuleActivity extends BaseActivity
{
	@Override protected void initView()
	{
		super.initView();
	}
	
	@Override protected void initSet()
	{
		super.initSet();
		setTitleMessage(R.string.jifenguize);
		mLinearLayout.setBackgroundResource(android.R.color.white);
	}
}
