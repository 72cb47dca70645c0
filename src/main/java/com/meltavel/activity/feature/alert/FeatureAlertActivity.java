/*
 * Shows a confirmation screen chosen by the int "type" extra. Only ALERT_ORDER has content: it
 * sets the title and places an OrderAlertFragment built from the "od_id" extra into
 * content_layout. A missing type or any other value leaves the inflated layout with no fragment.
 */
package com.meltavel.activity.feature.alert;

import android.os.Bundle;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

public class FeatureAlertActivity extends BaseActivity {

	public static final int ALERT_ORDER = 0x1001;

	private int type;
	private String od_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_feature_alert, null);
		mLinearLayout.addView(view);
	}

	@Override
	protected void initSet() {
		super.initSet();
		// Defaults to -1 when the extra is absent, and showContentByType returns early on it.
		type = getIntent().getIntExtra("type", -1);
		od_id = getIntent().getStringExtra("od_id");
		showContentByType(type);
	}

	private void showContentByType(int type) {
		if (type < 0)
			return;
		switch (type) {
		case ALERT_ORDER:// 显示订单提交成功
			setTitleMessage("订单提交成功");
			// The fragment is added only when no earlier instance was restored into the container.
			if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null)
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content_layout,
							OrderAlertFragment.newInstance(od_id)).commit();
			break;
		default:
			break;
		}

	}

}
