/*
 * Shown after an order is submitted. One button opens FeatureOrderDetailActivity for the order id
 * and the other opens FeatureListActivity. The order id is read back from the arguments that
 * newInstance stores, so it survives the fragment being recreated. Either click ends by finishing
 * the host activity, so this alert is not left in the back stack behind the new screen.
 */
package com.meltavel.activity.feature.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meltavel.activity.R;
import com.meltavel.activity.feature.FeatureListActivity;
import com.meltavel.activity.feature.order.FeatureOrderDetailActivity;
import com.meltavel.base.fragment.BaseFragment;

public class OrderAlertFragment extends BaseFragment implements
		View.OnClickListener {

	private Button btn_order_detail;
	private Button btn_go_home;
	private String od_id;

	/**
	 * od_id is kept in the arguments, so it is there again if the system recreates
	 * the fragment.
	 */
	public static OrderAlertFragment newInstance(String od_id) {
		OrderAlertFragment f = new OrderAlertFragment();
		Bundle args = new Bundle();
		args.putString("od_id", od_id);
		f.setArguments(args);
		return f;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_alert_order;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Expects the fragment to come from newInstance; built any other way, getArguments() is
		// null here.
		od_id = getArguments().getString("od_id");
		btn_order_detail = (Button) view.findViewById(R.id.btn_order_detail);
		btn_go_home = (Button) view.findViewById(R.id.btn_go_home);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		btn_order_detail.setOnClickListener(this);
		btn_go_home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_detail:// 查看订单详情
			Intent intent = new Intent(getActivity(),FeatureOrderDetailActivity.class);
			intent.putExtra("od_id", od_id);
			// Extra flag passed to the detail screen alongside the order id.
			intent.putExtra("finish_to_home", true);
			startActivity(intent);
			break;
		case R.id.btn_go_home:// 返回首页
			Intent intent2 = new Intent(getActivity(),FeatureListActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
		// Runs after every branch, including default, so the host activity closes whichever view
		// was clicked.
		getActivity().finish();
	}
}
