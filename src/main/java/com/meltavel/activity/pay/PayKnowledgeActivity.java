/*
 * A static notice screen: it sets the title and adds the activity_pay_knowledge layout, with no
 * listeners or data loading.
 */
package com.meltavel.activity.pay;

import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

/**			
 * <br>功能简述: 缴费说明界面
 */
public class PayKnowledgeActivity extends BaseActivity {

	@Override
	protected void initView() {
		super.initView();
		setTitleMessage(R.string.banlixuzhi);

		View v = getLayoutInflater().inflate(R.layout.activity_pay_knowledge, null);
		mLinearLayout.addView(v);
	}
}
